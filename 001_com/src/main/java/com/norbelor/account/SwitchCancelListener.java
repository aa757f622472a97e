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
        // Finishes with result code 0 and no data. The current user stays unchanged.
        this.hostActivity.setResult(0, null);
        this.hostActivity.finish();
    }
}
