/*
 * Idle handler whose delayed callback asks the database to release itself if no reference remains.
 */
package com.norbelor.lib.database;

import android.os.Looper;

class MainHandler extends DelayedHandler {
	final AsyncDatabase database;

	MainHandler(AsyncDatabase database, Looper looper) {
		super(looper);
		this.database = database;
	}

	@Override
	public void onIdle() {
		database.release();
	}
}
