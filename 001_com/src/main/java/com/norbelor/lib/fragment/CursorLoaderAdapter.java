/*
 * CursorAdapter that hands row view creation and binding to its owning CursorLoaderFragment, so
 * subclasses of that fragment supply the row views.
 */
package com.norbelor.lib.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

public class CursorLoaderAdapter extends CursorAdapter {
    final CursorLoaderFragment fragment;
    private int footerPosition;
    private boolean hasFooter;

    public CursorLoaderAdapter(CursorLoaderFragment fragment, Context context, Cursor c) {
        super(context, c);

        this.fragment = fragment;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return fragment.newView(context, cursor, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        fragment.bindView(view, context, cursor);
    }

    @Override
    public int getCount() {
        // With hasFooter set, one row is dropped from the count once the cursor passes
        // footerPosition: 10 rows and footerPosition 4 report 9.
        int count = super.getCount();
        if(hasFooter && count > footerPosition) {
            count--;
        }
        return count;
    }
}
