/*
 * handleCursor returns true to have the task close the cursor afterwards.
 */
package com.norbelor.lib.database;

import android.database.Cursor;

public interface QueryCallback {
	void onStart();
	boolean handleCursor(Cursor cursor);
}
