/*
 * Clears the guest snapshot when the switch dialog closes, so no dialog shows until a new snapshot
 * is taken.
 */
package com.norbelor.account;

import android.content.DialogInterface;

class SwitchDismissListener implements DialogInterface.OnDismissListener {
    final AccountManager manager;

    SwitchDismissListener(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.manager.dialogUser = null;
    }
}
