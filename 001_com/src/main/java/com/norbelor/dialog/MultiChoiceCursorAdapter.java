/*
 * Cursor adapter for multi-choice lists: each row's text comes from the builder's text column. A
 * row is checked in the ListView when its checked column holds 1.
 */
package com.norbelor.dialog;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;

//Multiple choice cursor adapter
class MultiChoiceCursorAdapter extends CursorAdapter
{
    final CustomDialogBuilder builder;
    private final int textColumnIndex;
    private final int checkedColumnIndex;
    final ListView listView;
    MultiChoiceCursorAdapter(CustomDialogBuilder builder, Context context,
            Cursor cursor, boolean autoRequery, ListView listView) {
        super(context, cursor, autoRequery);
        this.builder = builder;
        this.listView = listView;
        // The column indexes are resolved once here. getColumnIndexOrThrow throws
        // IllegalArgumentException if textColumn or checkedColumn is missing from the cursor, so
        // both must be set before the list is built.
        final Cursor c = getCursor();
        this.textColumnIndex = c.getColumnIndexOrThrow(this.builder.textColumn);
        this.checkedColumnIndex = c.getColumnIndexOrThrow(this.builder.checkedColumn);
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final CheckedTextView text =
                (CheckedTextView)view.findViewById(android.R.id.text1);
        text.setText(cursor.getString(this.textColumnIndex));
        // The cursor position is used as the list position unchanged; a checked value of 0, or of
        // 2, leaves the item unchecked.
        listView.setItemChecked(cursor.getPosition(),
                cursor.getInt(this.checkedColumnIndex)==1);
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        
        final View view =
                this.builder.inflater.inflate(DialogLayout.hola_custom_dialog_select_multi_choices, parent,
                        false);
        // Before Honeycomb, rows get the builder's state-list background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            view.setBackgroundDrawable(builder.createButtonBackground());
        }
        return view;
    }
}
