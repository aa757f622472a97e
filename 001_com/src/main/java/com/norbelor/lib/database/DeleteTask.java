/*
 * Runs one delete on the database's worker thread. It signals the start to the callback, deletes,
 * reports the row count or -1, then optionally gives up a reference with dispose.
 */
package com.norbelor.lib.database;

class DeleteTask implements Runnable {
	final AsyncDatabase database;
	final WriteCallback callback;
	final String table;
	final String whereClause;
	final String[] whereArgs;
	final boolean disposeAfter;

	DeleteTask(AsyncDatabase database, final WriteCallback callback, final String table, final String whereClause, final String[] whereArgs,
			final boolean disposeAfter) {
		this.database = database;
		this.callback = callback;
		this.table = table;
		this.whereClause = whereClause;
		this.whereArgs = whereArgs;
		this.disposeAfter = disposeAfter;
	}

	@Override
	public void run() {
		// Callback errors, including those from a null callback, are swallowed so the delete and
		// the dispose still happen.
		try {
			callback.onStart();
		} catch (Throwable e) {}

		int count = database.delete(table, whereClause, whereArgs);
		try {
			callback.onComplete(count);
		} catch (Throwable e) {}

		if (disposeAfter) {
			database.dispose();
		}
	}
}
