/*
 * Shows a failed user-extras request as an error dialog on the activity; UserExtrasCallback posts
 * it to the main looper, so run() executes on the main thread.
 */
package com.norbelor.account.ui;

import com.norbelor.account.request.ApiException;

class ExtrasErrorRunnable implements Runnable {
    final BaseActivity activity;
    final ApiException error;
    final UserExtrasCallback owner;

    ExtrasErrorRunnable(UserExtrasCallback owner, BaseActivity activity, ApiException error) {
        this.owner = owner;
        this.activity = activity;
        this.error = error;
    }

    /**
     * Only the message reaches showErrorDialog; the error code is not used.
     */
    public void run() {
        this.activity.showErrorDialog(this.error.getMessage());
    }
}
