/*
 * Receives the resource loader's callbacks for the game boot and feeds them into the launch gate
 * that MainActivity shares with the login path. onStart stamps the download start time. onError
 * and onSuccess both mark resources ready, report the outcome, and launch the game if login has
 * also finished, so a failed load still leads to a launch.
 */
package com.norbelor.gamebox.ui;

import com.norbelor.gamesdk.config.GameInfo;
import com.norbelor.gamedata.ParseCallback;

class BootCallback implements ParseCallback {

    final MainActivity activity;
    final GameInfo config;

    BootCallback(MainActivity activity, GameInfo config) {

        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onStart() {
        activity.downloadStartMillis = System.currentTimeMillis();
    }

    @Override
    public void onProgress(String data) {
    }

    @Override
    public void onError(String data) {
        activity.resourcesReady = true;
        // Type 2 marks a resource report, and result 1 marks the failure path. The extra info is
        // the gap from activity start to download start: 1500 if onStart ran 1.5 s after startup.
        activity.reportStartGame(2, 1, config.gameKey, String.valueOf
                (activity.downloadStartMillis - activity.startTimeMillis));
        // Whichever of this callback and the login path finishes second sees both flags set.
        // compareAndSet lets only one of them launch the game and finish the activity.
        if (activity.resourcesReady && activity.loggedIn && activity.launched.compareAndSet(false, true)) {
            MainActivity.launchGame(activity, config);
            activity.finish();
        }
    }

    @Override
    public void onSuccess() {
        long downloadCost = System.currentTimeMillis() - activity.downloadStartMillis;
        activity.resourcesReady = true;
        activity.reportStartGame(2, 2, config.gameKey, String.valueOf
                (activity.downloadStartMillis - activity.startTimeMillis));
        if (activity.resourcesReady && activity.loggedIn && activity.launched.compareAndSet(false, true)) {
            MainActivity.launchGame(activity, config);
            activity.finish();
        }
    }
}
