/*
 * Creates the interstitial for the owner's context, stores it on the owner and starts loading it;
 * each run replaces any earlier instance.
 */
package com.norbelor.gamesdk.core;

import com.dormetix.sdk.interstitial.HolaInterstitialAd;

class LoadInterstitialTask implements Runnable {
    final GameSdkImplBase owner;

    LoadInterstitialTask(GameSdkImplBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.logMessage("loadAd");
        owner.interstitialAd = HolaInterstitialAd.getHolaInterstitialAd(owner.context);
        owner.interstitialAd.load();
    }
}
