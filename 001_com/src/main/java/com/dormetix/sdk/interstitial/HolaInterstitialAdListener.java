/*
 * Base listener whose callbacks only log the event and the ad's string form. Because it is
 * abstract with no abstract methods, subclasses override only the events they need.
 * HolaInterstitialAd subclasses it to receive adapter events and relay them to the app's listener.
 */
package com.dormetix.sdk.interstitial;

import com.dormetix.sdk.interstitial.internal.Helper;
import com.dormetix.sdk.interstitial.internal.L;

public abstract class HolaInterstitialAdListener {

    public void onLoaded(HolaAd ad) {
        L.i("HolaInterstitialAdListener.onLoaded\nad: " + Helper.toStr(ad));
    }

    /**
     * e must not be null, since its code and message are read for the log line.
     */
    public void onError(HolaAd ad, HolaAdError e) {
        L.i("HolaInterstitialAdListener.onError\nad: " + Helper.toStr(ad) + "\nerror: " + e.getCode() + ", " + e.getMessage());
    }

    public void onDisplayed(HolaAd ad) {
        L.i("HolaInterstitialAdListener.onDisplayed\nad: " + Helper.toStr(ad));
    }

    public void onDismissed(HolaAd ad) {
        L.i("HolaInterstitialAdListener.onDismissed\nad: " + Helper.toStr(ad));
    }

    public void onClicked(HolaAd ad) {
        L.i("HolaInterstitialAdListener.onClicked\nad: " + Helper.toStr(ad));
    }
}
