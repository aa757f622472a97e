/*
 * Copies the ListView's checked state for the clicked position into the builder's checkedItems at
 * the item's id. It then reports the change to multiChoiceListener with a null dialog.
 */
package com.norbelor.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class MultiChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final CustomDialogBuilder dialog;
    final ListView listView;

    MultiChoiceItemClickListener(CustomDialogBuilder customDialogBuilder, ListView listView) {
        this.dialog = customDialogBuilder;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // Ids outside checkedItems are ignored: with three items, an id of 3 or -1 changes
        // nothing.
        if (id >= 0 && this.dialog.checkedItems != null && id < ((long) this.dialog.checkedItems.length)) {
            int whichAsInt = (int) id;
            boolean isChecked = this.listView.isItemChecked(position);
            this.dialog.checkedItems[whichAsInt] = isChecked;
            this.dialog.multiChoiceListener.onClick(null, whichAsInt, isChecked);
        }
    }
}
