/*
 * On send, passes the full friend list, with each entry's invite flag, to the fragment's
 * inviteListener if one is set.
 */
package com.norbelor.account.ui;

import android.view.View;

class InviteSendListener implements View.OnClickListener {
    final InviteFragment fragment;

    InviteSendListener(InviteFragment fragment) {
        this.fragment = fragment;
    }


    public void onClick(View view) {
        if (this.fragment.inviteListener != null) this.fragment.inviteListener.onListLoaded(this.fragment.friends);
    }
}
