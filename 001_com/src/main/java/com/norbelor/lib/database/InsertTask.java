/*
 * Runs one insert on the worker thread: calls the callback's onStart, inserts, passes the new row
 * id or -1 to onComplete, and with disposeAfter set gives up one reference. Callback exceptions
 * are caught and ignored.
 */
package com.norbelor.lib.database;

import android.content.ContentValues;

class InsertTask implements Runnable {
	final AsyncDatabase database;
	final WriteCallback callback;
	final String table;
	final ContentValues values;
	final boolean disposeAfter;

	InsertTask(AsyncDatabase database, final WriteCallback callback, final String table, final ContentValues values, final boolean disposeAfter) {
		this.database = database;
		this.callback = callback;
		this.table = table;
		this.values = values;
		this.disposeAfter = disposeAfter;
	}

	@Override
	public void run() {
		try {
			callback.onStart();
		} catch (Throwable e) {}

		long id = database.insert(table, values);
		try {
			callback.onComplete(id);
		} catch (Throwable e) {}

		if (disposeAfter) {
			database.dispose();
		}
	}
}
