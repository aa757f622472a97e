/*
 * Cancelling the login error dialog ends the activity through onFailure(), passing its playerId
 * and the error text shown.
 */
package com.norbelor.account.ui;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final BaseActivity activity;
    final String message;

    CancelListener(BaseActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.onFailure(activity.playerId, message);
    }
}
