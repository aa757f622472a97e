package com.norbelor.lib.database;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

/**
 * A CursorLoader over one table of an own database rather than a content provider. Subclasses
 * query in loadCursor; the loader reloads when the cursor's table changes, and release() frees
 * what loadCursor held once the loader is reset.
 */
public class TableCursorLoader extends CursorLoader {
    protected final String table;
    protected final LoaderCallback callback;
    private final ForceLoadContentObserver observer;
    private CancellationSignal cancellationSignal;

    public TableCursorLoader(Context context, String table, String selection, String[] selectionArgs, LoaderCallback callback) {
        super(context);
        this.table = table;
        this.callback = callback;
        this.observer = new ForceLoadContentObserver();
        setSelection(selection);
        setSelectionArgs(selectionArgs);
    }

    @Override
    public Cursor loadInBackground() {
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                throw new OperationCanceledException();
            }
            cancellationSignal = new CancellationSignal();
        }
        try {
            Cursor cursor = loadCursor(table, getSelection(), getSelectionArgs(), cancellationSignal);
            if (cursor != null) {
                cursor.getCount();
                cursor.registerContentObserver(observer);
            }
            return cursor;
        } finally {
            synchronized (this) {
                cancellationSignal = null;
            }
        }
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    protected Cursor loadCursor(String table, String selection, String[] selectionArgs, CancellationSignal signal) {
        return null;
    }

    @Override
    protected void onReset() {
        super.onReset();
        release();
    }

    protected void release() {
    }
}
