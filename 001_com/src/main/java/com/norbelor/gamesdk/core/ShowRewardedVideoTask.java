/*
 * Carries one rewarded-ad request (activity, placement and callback) so that startRewardAd can
 * post it to the main handler. There it calls showRewardedVideo, with the placement used as the
 * scene.
 */
package com.norbelor.gamesdk.core;

import android.app.Activity;

import com.dormetix.sdk.b.b.callback.ResultCallback;

class ShowRewardedVideoTask implements Runnable {
    final GameSdkImplBase owner;
    final String placement;
    final Activity activity;
    final ResultCallback callback;

    ShowRewardedVideoTask(GameSdkImplBase owner, Activity activity, String placement, ResultCallback callback) {
        this.owner = owner;
        this.activity = activity;
        this.placement = placement;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.showRewardedVideo(activity, placement, callback);
    }
}
