/*
 * Applies a logged-in User on the main thread. It copies the user's player id, openId and token
 * onto the activity, hides progress, then makes the user the account manager's current user.
 */
package com.norbelor.account.ui;

import com.norbelor.account.User;

class UserLoginRunnable implements Runnable {
    final BaseActivity activity;
    final User user;
    final UserCallback owner;

    UserLoginRunnable(UserCallback owner, BaseActivity activity, User user) {
        this.owner = owner;
        this.activity = activity;
        this.user = user;
    }

    public void run() {
        this.activity.playerId = this.user.playerId;
        this.activity.openId = this.user.openId;
        this.activity.token = this.user.token;
        this.activity.dismissProgress();
        this.activity.accountManager.switchUser(this.activity, this.user);
    }
}
