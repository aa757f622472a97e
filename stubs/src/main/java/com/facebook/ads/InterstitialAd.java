/*
 * Stand-in for Facebook Audience Network's InterstitialAd (an ad service; not rebuilt): loads through
 * StandInAds and shows a plain dialog, calling its listener as the network does.
 */
package com.facebook.ads;

import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loaded = false;
        // Without a listener set before loadAd, the load is never answered and isAdLoaded stays
        // false. In Audience Network the listener is optional and the ad still loads.
        StandInAds.answerLoad(this, placementId, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        StandInAds.showDialog(context, "Audience Network ad " + placementId, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        if (listener != null) listener.onInterstitialDisplayed(this);
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
        listener = null;
    }
}
