/*
 * Shows a failed user request as an error dialog with the error's message; UserCallback posts it,
 * so it runs on the main thread.
 */
package com.norbelor.account.ui;

import com.norbelor.account.request.ApiException;

class UserErrorRunnable implements Runnable {
    final BaseActivity activity;
    final ApiException error;
    final UserCallback owner;

    UserErrorRunnable(UserCallback owner, BaseActivity activity, ApiException error) {
        this.owner = owner;
        this.activity = activity;
        this.error = error;
    }

    public void run() {
        this.activity.showErrorDialog(this.error.getMessage());
    }
}
