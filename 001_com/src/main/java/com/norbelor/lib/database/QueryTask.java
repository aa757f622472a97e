/*
 * Runs one structured query on the worker thread and hands the cursor to the callback, which may
 * keep it. The result of handleCursor decides who owns the cursor: true lets the task close it,
 * and false leaves closing to the callback.
 */
package com.norbelor.lib.database;

import android.database.Cursor;

import com.norbelor.lib.util.IoUtil;

class QueryTask implements Runnable {
	final AsyncDatabase database;
	final QueryCallback callback;
	final String table;
	final String[] columns;
	final String selection;
	final String[] selectionArgs;
	final String orderBy;
	final boolean disposeAfter;

	QueryTask(AsyncDatabase database, final QueryCallback callback, final String table, final String[] columns, final String selection, final String[] selectionArgs, final String orderBy,
			final boolean disposeAfter) {
		this.database = database;
		this.callback = callback;
		this.table = table;
		this.columns = columns;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		this.orderBy = orderBy;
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
			cursor = database.query(table, columns, selection, selectionArgs, orderBy);
			try {
				// If handleCursor throws, closeCursor stays true and the cursor is closed; a
				// failed query passes null here.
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
