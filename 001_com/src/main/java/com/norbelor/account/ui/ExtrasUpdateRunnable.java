/*
 * Applies newly fetched user extras on the main thread. It hides progress, makes sure the activity
 * holds a User, attaches the extras and then switches the account manager to that user.
 */
package com.norbelor.account.ui;

import com.norbelor.account.AccountManager;
import com.norbelor.account.User;
import com.norbelor.account.UserExtras;

class ExtrasUpdateRunnable implements Runnable {
    final BaseActivity activity;
    final UserExtras extras;
    final UserExtrasCallback owner;

    ExtrasUpdateRunnable(UserExtrasCallback owner, BaseActivity activity, UserExtras extras) {
        this.owner = owner;
        this.activity = activity;
        this.extras = extras;
    }

    public void run() {
        this.activity.dismissProgress();
        // When the activity has no user yet, it takes a clone of the account manager's current
        // user, so setExtras always has a target.
        if (this.activity.user == null) {
            BaseActivity baseActivity = this.activity;
            AccountManager accountManager = this.activity.accountManager;
            baseActivity.user = (User) AccountManager.getUserAndRefresh().clone();
        }
        this.activity.user.setExtras(this.extras);
        this.activity.accountManager.switchUser(this.activity, this.activity.user);
    }
}
