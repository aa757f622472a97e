/*
 * Rewarded-video listener bound to its owner, which attaches it to the ad at init and again before
 * each show.
 */
package com.norbelor.gamesdk.core;

import com.dormetix.sdk.reward.HolaRewardedVideoAdListener;

class RewardedAdListener implements HolaRewardedVideoAdListener {
    final GameSdkImplBase owner;

    RewardedAdListener(GameSdkImplBase owner) {
        this.owner = owner;
    }
}
