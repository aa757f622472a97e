/*
 * Runs one raw SQL query on the worker thread with an optional cancellation signal. It passes the
 * cursor to the callback under the same close rule as the structured query task.
 */
package com.norbelor.lib.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.norbelor.lib.util.IoUtil;

class RawQueryTask implements Runnable {
	final AsyncDatabase database;
	final QueryCallback callback;
	final String table;
	/**
	 * Holds the SQL statement itself, which is passed to rawQuery as its sql argument.
	 */
	final String selection;
	final String[] selectionArgs;
	final CancellationSignal signal;
	final boolean disposeAfter;

	RawQueryTask(AsyncDatabase database, final QueryCallback callback, final String table, final String selection,
			final String[] selectionArgs, final CancellationSignal signal, final boolean disposeAfter) {
		this.database = database;
		this.callback = callback;
		this.table = table;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		this.signal = signal;
		this.disposeAfter = disposeAfter;
	}

	@Override
	public void run() {
		try {
			callback.onStart();
		} catch (Throwable e) {}

		Cursor cursor = null;
		boolean closeCursor = true;
		try {
			cursor = database.rawQuery(table, selection, selectionArgs, signal);
			try {
				// The cursor is never null here, since a failed rawQuery yields an empty cursor.
				closeCursor = callback.handleCursor(cursor);
			} catch (Throwable e) {}
		} finally {
			if (closeCursor) {
				IoUtil.closeQuietly(cursor);
			}
			if (disposeAfter) {
				database.dispose();
			}
		}
	}
}
