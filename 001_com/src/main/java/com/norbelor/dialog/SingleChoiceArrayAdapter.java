/*
 * Array adapter for plain or single-choice item lists that have no icons and no cursor. The only
 * thing it adds to ArrayAdapter is the builder's button background on rows.
 */
package com.norbelor.dialog;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class SingleChoiceArrayAdapter extends ArrayAdapter
{
    final CustomDialogBuilder builder;
    SingleChoiceArrayAdapter(CustomDialogBuilder builder, Context context, int resource, int textViewResourceId, CharSequence[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.builder = builder;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v=  super.getView(position, convertView, parent);
        // Before Honeycomb rows take the pressed, focused or normal colours; from Honeycomb on,
        // the list selector does this.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
            v.setBackgroundDrawable(builder.createButtonBackground());
        }
        return v;
    }
}
