/*
 * Flips one friend's invite flag when its row is tapped and then redraws the list; long presses do
 * nothing.
 */
package com.norbelor.account.ui;

import com.norbelor.account.InviteUser;

class InviteSelectionListener implements InviteItemListener {
    final InviteFragment fragment;

    InviteSelectionListener(InviteFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(int position) {
        ((InviteUser)this.fragment.friends.get(position)).checkToInvite =!((InviteUser)this.fragment.friends.get(position)).checkToInvite;
        // The whole list is redrawn even though only one row changed.
        this.fragment.adapter.notifyDataSetChanged();
    }

    public void onItemLongClick(int position) {

    }
}
