/*
 * Confirm button of the guest-switch dialog. It dismisses the dialog, so SwitchDismissListener
 * clears the snapshot, then applies the chosen user, saves it and finishes the host activity with
 * it.
 */
package com.norbelor.account;

import android.content.DialogInterface;

import com.norbelor.account.ui.BaseActivity;

class SwitchConfirmListener implements DialogInterface.OnClickListener {
    final User targetUser;
    final AccountManager manager;
    final BaseActivity hostActivity;

    SwitchConfirmListener(AccountManager manager, User user, BaseActivity activity) {
        this.manager = manager;
        this.targetUser = user;
        this.hostActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.manager.currentUser = this.targetUser;
        this.manager.finishWithUser(this.hostActivity);
    }
}
