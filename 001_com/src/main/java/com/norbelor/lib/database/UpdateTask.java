package com.norbelor.lib.database;

import android.content.ContentValues;

/**
 * Runs one update on the worker thread, reports the changed-row count through the callback, then
 * gives up a reference when disposeAfter is set.
 */
class UpdateTask implements Runnable {
	final AsyncDatabase database;
	final WriteCallback callback;
	final String table;
	final ContentValues values;
	final String whereClause;
	final String[] whereArgs;
	final boolean disposeAfter;

	UpdateTask(AsyncDatabase database, final WriteCallback callback, final String table, final ContentValues values, final String whereClause, final String[] whereArgs,
			final boolean disposeAfter) {
		this.database = database;
		this.callback = callback;
		this.table = table;
		this.values = values;
		this.whereClause = whereClause;
		this.whereArgs = whereArgs;
		this.disposeAfter = disposeAfter;
	}

	@Override
	public void run() {
		try {
			callback.onStart();
		} catch (Throwable e) {}

		// A failed update arrives as 0, the same value as an update that matched no rows.
		int count = database.update(table, values, whereClause, whereArgs);
		try {
			callback.onComplete(count);
		} catch (Throwable e) {}

		if (disposeAfter) {
			database.dispose();
		}
	}
}
