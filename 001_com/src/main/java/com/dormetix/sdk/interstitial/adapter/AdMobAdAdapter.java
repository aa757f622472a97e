/*
 * Adapts a Google Mobile Ads interstitial to the AdAdapter contract. The constructor builds the ad
 * and registers one listener that forwards each ad event to the adapter's current listener, always
 * with a null ad argument. The load, isLoaded and show calls go straight to the wrapped ad.
 */
package com.dormetix.sdk.interstitial.adapter;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dormetix.sdk.interstitial.HolaAdError;
import com.dormetix.sdk.interstitial.internal.AdAdapter;

public class AdMobAdAdapter extends AdAdapter {
    private InterstitialAd interstitialAd;

    public AdMobAdAdapter(Context ctx, String[] adUnitIds) {
        super(ctx, adUnitIds);
        interstitialAd = new InterstitialAd(ctx);
        // Only adUnitIds[0] is used, so the array must have at least one element.
        interstitialAd.setAdUnitId(adUnitIds[0]);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The listener is read when the event fires, so one set after construction still
                // gets later events; with none set, the event is dropped.
                if (listener != null) {
                    listener.onDismissed(null);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (listener != null) {
                    // The int code becomes the HolaAdError code and ends its message, e.g. code 3
                    // gives "admob ad error with code 3".
                    listener.onError(null, new HolaAdError(i, "admob ad error with code " + i));
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the application is what this adapter reports as a click.
                if (listener != null) {
                    listener.onClicked(null);
                }
            }

            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onLoaded(null);
                }
            }

            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onDisplayed(null);
                }
            }
        });
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isLoaded() {
        return interstitialAd == null ? false : interstitialAd.isLoaded();
    }

    @Override
    public void load() {
        // Each call sends a new request; the result arrives later through onAdLoaded or
        // onAdFailedToLoad.
        AdRequest adReq = new AdRequest.Builder().build();
        interstitialAd.loadAd(adReq);
    }

    @Override
    public boolean show() {
        // Returns true whatever the wrapped ad does.
        interstitialAd.show();
        return true;
    }
}
