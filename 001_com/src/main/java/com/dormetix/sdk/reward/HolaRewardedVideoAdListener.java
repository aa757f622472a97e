package com.dormetix.sdk.reward;

/**
 * Events of a rewarded ad; override the ones needed.
 */
public interface HolaRewardedVideoAdListener {

    default void onRewardedVideoAdLoaded() {
    }

    default void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    default void onRewardedVideoAdOpened() {
    }

    /**
     * The player watched the ad to its end: one reward of the given type for the game key set.
     */
    default void onRewarded(String gameKey, String type, int amount) {
    }

    default void onRewardedVideoAdClosed() {
    }
}
