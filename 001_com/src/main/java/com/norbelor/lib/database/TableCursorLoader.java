package com.norbelor.lib.database;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.os.CancellationSignal;

/**
 * A CursorLoader over one table: subclasses run the query in loadCursor and free what it used in
 * release, which runs when the loader is reset. The cursor is watched, so a change notified on its
 * URI loads again.
 */
public abstract class TableCursorLoader extends CursorLoader {
    protected final String table;
    private final String selection;
    private final String[] selectionArgs;
    private final LoaderCallback callback;
    // Made here on the main thread: its Handler needs a looper, which loadInBackground's thread lacks.
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    public TableCursorLoader(Context context, String table, String selection, String[] selectionArgs, LoaderCallback callback) {
        super(context);
        this.table = table;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.callback = callback;
    }

    protected abstract Cursor loadCursor(String table, String selection, String[] selectionArgs, CancellationSignal signal);

    protected void release() {
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = loadCursor(table, selection, selectionArgs, null);
        if (cursor != null) {
            // Watched before the window fills, so a change notified while it fills loads again.
            cursor.registerContentObserver(observer);
            // Fills the window here, off the main thread.
            cursor.getCount();
        }
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        super.deliverResult(cursor);
        if (callback != null && !isReset()) {
            callback.onLoadFinished(cursor);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        release();
    }
}
