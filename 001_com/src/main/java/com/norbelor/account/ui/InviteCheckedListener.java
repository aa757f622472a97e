/*
 * Reacts to the select-all checkbox by passing its new state to the fragment's setAllSelected and
 * then redrawing the whole list so the row checkboxes match.
 */
package com.norbelor.account.ui;

import android.widget.CompoundButton;

class InviteCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final InviteFragment fragment;

    InviteCheckedListener(InviteFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
        this.fragment.setAllSelected(checked);
        this.fragment.adapter.notifyDataSetChanged();
    }
}
