/*
 * Wraps a Facebook Audience Network interstitial as an AdAdapter. The constructor creates the ad
 * for the first unit id and installs a listener that maps its click, load, error, dismiss and
 * display callbacks onto the adapter's listener, each with a null ad. Loading, showing, the loaded
 * check and destroy delegate to the wrapped ad.
 */
package com.dormetix.sdk.interstitial.adapter;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dormetix.sdk.interstitial.HolaAdError;
import com.dormetix.sdk.interstitial.internal.AdAdapter;

public class FacebookAdAdapter extends AdAdapter {
    private InterstitialAd interstitialAd;

    public FacebookAdAdapter(Context ctx, String[] adUnitIds) {
        super(ctx, adUnitIds);
        // Only adUnitIds[0] is used; an empty array throws here.
        interstitialAd = new InterstitialAd(ctx, adUnitIds[0]);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                // Each event checks listener when it fires, so a listener attached later still
                // receives subsequent events.
                if (listener != null) {
                    listener.onClicked(null);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) {
                    listener.onLoaded(null);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    // Error code and message come from getErrorCode and getErrorMessage of the
                    // network's AdError.
                    listener.onError(null, new HolaAdError(adError.getErrorCode(), adError.getErrorMessage()));
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (listener != null) {
                    listener.onDismissed(null);
                }
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (listener != null) {
                    listener.onDisplayed(null);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Guards against a missing ad object before asking the network to release it.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean isLoaded() {
        // Uses isAdLoaded, the network's name for the loaded check, and false when no ad is held.
        return interstitialAd == null ? false : interstitialAd.isAdLoaded();
    }

    @Override
    public void load() {
        // Takes no request object; success or failure comes back through onAdLoaded or onError.
        interstitialAd.loadAd();
    }

    @Override
    public boolean show() {
        // Passes on whatever the network's show reports.
        return interstitialAd.show();
    }
}
