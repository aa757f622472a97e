/*
 * Cursor adapter for plain or single-choice lists that maps the builder's text column to text1 and
 * gives rows the builder's state-list background before Honeycomb.
 */
package com.norbelor.dialog;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

class SingleChoiceCursorAdapter extends SimpleCursorAdapter
{
    final CustomDialogBuilder builder;
    SingleChoiceCursorAdapter(CustomDialogBuilder builder, Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        this.builder = builder;
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The background is set in newView, so a recycled row keeps it when it is only bound
        // again.
        View v = super.newView(context, cursor, parent);
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
            v.setBackgroundDrawable(builder.createButtonBackground());
        }
        return v;
    }
}
