/*
 * Performs the delayed part of rewarded-video setup on the main thread. It gets the ad instance
 * for the activity, attaches the owner's listener, turns on the ad's log and starts the first
 * load. A null activity leaves rewardedVideoAd unchanged, and a null instance stores null; neither
 * case retries.
 */
package com.norbelor.gamesdk.core;

import android.app.Activity;

import com.dormetix.sdk.reward.HolaMobileAds;

class InitRewardedVideoTask implements Runnable {
    final GameSdkImplBase owner;
    final Activity activity;

    InitRewardedVideoTask(GameSdkImplBase owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity!=null){
            owner.logMessage("视频广告初始化开始");
            owner.rewardedVideoAd = HolaMobileAds.getRewardedVideoAdInstance(activity);
            if (owner.rewardedVideoAd == null) {
                return;
            }
            owner.rewardedVideoAd.setRewardedVideoAdListener(owner.rewardedVideoListener);
            owner.rewardedVideoAd.openLog();
            owner.logMessage("视频广告初始化完成，load");
            owner.loadRewardedVideo();
        }
    }
}
