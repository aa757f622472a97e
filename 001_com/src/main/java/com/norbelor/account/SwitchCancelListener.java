package com.norbelor.account;

import android.content.DialogInterface;

import com.norbelor.account.ui.BaseActivity;

class SwitchCancelListener implements DialogInterface.OnClickListener {
    final AccountManager manager;
    final BaseActivity hostActivity;

    SwitchCancelListener(AccountManager manager, BaseActivity activity) {
        this.manager = manager;
        this.hostActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reported as a failed login, which finishes the host. The current user stays unchanged.
        this.hostActivity.onFailure("", "User cancel");
    }
}
