package com.dormetix.sdk.reward;

import android.app.Activity;

public class HolaMobileAds {
    private static HolaRewardedVideoAd rewardedVideoAd;

    /**
     * One rewarded ad per process, made on the first call with that call's activity.
     */
    public static synchronized HolaRewardedVideoAd getRewardedVideoAdInstance(Activity activity) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new HolaRewardedVideoAd(activity);
        }
        return rewardedVideoAd;
    }
}
