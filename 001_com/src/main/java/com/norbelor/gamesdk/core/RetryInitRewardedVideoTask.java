/*
 * Second attempt at rewarded-video setup, posted when posting the first init task failed; it
 * simply calls initRewardedVideo again.
 */
package com.norbelor.gamesdk.core;

import android.app.Activity;

class RetryInitRewardedVideoTask implements Runnable {
    final GameSdkImplBase owner;
    final Activity activity;

    RetryInitRewardedVideoTask(GameSdkImplBase owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        owner.initRewardedVideo(activity);
    }
}
