/*
 * Array adapter for the builder's item list when icons are set; it draws each row's icon and, for
 * single-choice lists, the row's check mark, both from the builder's fields.
 */
package com.norbelor.dialog;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

class IconArrayAdapter extends ArrayAdapter
{
    final CustomDialogBuilder builder;
    IconArrayAdapter(CustomDialogBuilder builder, Context context, int resource, int textViewResourceId, CharSequence[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.builder = builder;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup vg =
                (ViewGroup)super.getView(position, convertView, parent);
        // Before Honeycomb, rows get the builder's state-list background themselves, since
        // setupList sets the list selector only from Honeycomb on.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
            vg.setBackgroundDrawable(builder.createButtonBackground());
        }
        // ArrayAdapter's item id equals the position, so it indexes the builder's icons array
        // directly; icons needs an entry for every item.
        int id = (int)getItemId(position);
        ((ImageView)vg.getChildAt(0)).setImageDrawable(builder.icons[id]);
        if(builder.singleChoice){
            ((CheckedTextView)vg.getChildAt(1)).setChecked(id == builder.checkedItem);
        }
        return vg;
    }
}
