/*
 * Forwards a row tap, with the position fixed at bind time, to the adapter's listener; the adapter
 * installs it only when a listener is set.
 */
package com.norbelor.account.ui;

import android.view.View;

class InviteItemClickListener implements View.OnClickListener {
    final InviteAdapter adapter;
    final int position;

    InviteItemClickListener(InviteAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        this.adapter.listener.onItemClick(this.position);
    }
}
