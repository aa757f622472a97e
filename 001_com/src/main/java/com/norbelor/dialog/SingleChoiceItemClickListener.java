/*
 * Handles a click in a dialog's item list. It always reports the clicked position to
 * itemClickListener first. A plain list then dismisses the dialog, while a single-choice list
 * stays open. When icons are set, it moves the visible check mark by hand, and each row must be a
 * ViewGroup whose second child is a CheckedTextView.
 */
package com.norbelor.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

class SingleChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final CustomDialogBuilder dialog;

    SingleChoiceItemClickListener(CustomDialogBuilder customDialogBuilder) {
        this.dialog = customDialogBuilder;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        this.dialog.itemClickListener.onClick(this.dialog.dialog, position);

        if (!this.dialog.singleChoice) {
            this.dialog.dialog.dismiss();
            return;
        }

        if (this.dialog.icons != null) {
            // Move the check mark from the previously checked visible item to the clicked one
            ListView listView = (ListView) adapterview;
            int firstPos = listView.getFirstVisiblePosition();
            long firstId = listView.getItemIdAtPosition(firstPos);
            long lastId = listView.getItemIdAtPosition(listView.getLastVisiblePosition());
            // Example: firstPos 3 with id 3 and checkedItem 5 unchecks the child at index 2.
            if (this.dialog.checkedItem >= firstId && this.dialog.checkedItem <= lastId) {
                ((CheckedTextView) ((ViewGroup) adapterview.getChildAt((int) (this.dialog.checkedItem - firstId))).getChildAt(1)).setChecked(false);
            }

            // Stores the item id, although itemClickListener received the position. The range
            // check above compares checkedItem with ids.
            this.dialog.checkedItem = (int) id;

            ((CheckedTextView) ((ViewGroup) view).getChildAt(1)).setChecked(true);
        }
    }
}
