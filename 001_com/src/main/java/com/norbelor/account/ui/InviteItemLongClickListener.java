/*
 * Forwards a long press on a row to the adapter's listener with the bound position.
 */
package com.norbelor.account.ui;

import android.view.View;

class InviteItemLongClickListener implements View.OnLongClickListener {
    final InviteAdapter adapter;
    final int position;

    InviteItemLongClickListener(InviteAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public boolean onLongClick(View view) {
        this.adapter.listener.onItemLongClick(this.position);
        // Returning false leaves the long press unconsumed, so the view can still go on to handle
        // it.
        return false;
    }
}
