/*
 * Feeds the guest login result into MainActivity's launch gate. Success sets loggedIn, reports
 * type 1 with result 2, and launches once resources are ready. Failure reports result 1 and closes
 * the activity without launching the game.
 */
package com.norbelor.gamebox.ui;

import com.norbelor.account.LoginListener;
import com.norbelor.account.User;
import com.norbelor.gamesdk.config.GameInfo;

class LoginCallback implements LoginListener {

    final MainActivity activity;
    final GameInfo config;

    LoginCallback(MainActivity activity, GameInfo config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onSuccess(User user) {
        activity.loggedIn = true;
        activity.reportStartGame(1, 2, config.gameKey, "");
        if (activity.resourcesReady && activity.loggedIn && activity.launched.compareAndSet(false, true)) {
            MainActivity.launchGame(activity, config);
            activity.finish();
        }
    }

    @Override
    public void onFailure() {
        activity.reportStartGame(1, 1, config.gameKey, "");
        activity.finish();
    }
}
