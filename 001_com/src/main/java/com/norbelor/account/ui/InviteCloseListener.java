/*
 * Closes the invite screen by finishing the fragment's host activity, so it only works while the
 * fragment is attached.
 */
package com.norbelor.account.ui;

import android.view.View;

class InviteCloseListener implements View.OnClickListener {
    final InviteFragment fragment;

    InviteCloseListener(InviteFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        this.fragment.getActivity().finish();
    }
}
