package com.norbelor.lib.database;

import android.database.Cursor;

/**
 * Told on the main thread each time a TableCursorLoader delivers a cursor.
 */
public interface LoaderCallback {
    void onLoadFinished(Cursor cursor);
}
