/*
 * Array adapter for multi-choice item lists that have no cursor; as it builds each row, it copies
 * that row's state from the builder's checkedItems into the ListView.
 */
package com.norbelor.dialog;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

class MultiChoiceArrayAdapter extends ArrayAdapter
{
    final CustomDialogBuilder builder;
    final ListView listView;
    MultiChoiceArrayAdapter(CustomDialogBuilder builder, Context context, int resource, int textViewResourceId, CharSequence[] objects, ListView listView) {
        super(context, resource, textViewResourceId, objects);
        this.builder = builder;
        this.listView = listView;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        if(builder.checkedItems != null){
            boolean checked = builder.checkedItems[position];
            // ListView positions count the header view, so with a header, item 2 is list position
            // 3; checkedItems itself is read by adapter position.
            if(builder.headerView != null){
                position ++;
            }
            listView.setItemChecked(position, checked);
        }
        // Before Honeycomb, rows get the builder's state-list background.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            v.setBackgroundDrawable(builder.createButtonBackground());
        }
        return v;
    }
}
