/*
 * Wraps an FbNativeInterstitialAd as an AdAdapter. That ad takes the same deliveryad AdListener as
 * HolaDeliveryAd, so each of its five callbacks is forwarded to the adapter's listener with a null
 * ad, and its AdError becomes a HolaAdError. The load, isLoaded, show and destroy calls delegate
 * to the wrapped ad.
 */
package com.dormetix.sdk.interstitial.adapter;

import android.content.Context;

import com.dormetix.sdk.deliveryad.Ad;
import com.dormetix.sdk.deliveryad.AdError;
import com.dormetix.sdk.deliveryad.AdListener;
import com.dormetix.sdk.fb_native_to_interstitial.FbNativeInterstitialAd;
import com.dormetix.sdk.interstitial.HolaAdError;
import com.dormetix.sdk.interstitial.internal.AdAdapter;

public class FbNativeInterstitialAdAdapter extends AdAdapter {
    /**
     * Created once from the first unit id and kept for the adapter's lifetime.
     */
    private FbNativeInterstitialAd interstitialAd;

    public FbNativeInterstitialAdAdapter(Context ctx, String[] adUnitIds) {
        super(ctx, adUnitIds);
        // adUnitIds must hold at least one element; later elements are ignored.
        interstitialAd = new FbNativeInterstitialAd(ctx, adUnitIds[0]);
        interstitialAd.setListener(new AdListener() {
            @Override
            public void onClicked(Ad ad) {
                // listener is looked up at event time, so it can be set or replaced after
                // construction; with none set, the event is dropped.
                if (listener != null) {
                    listener.onClicked(null);
                }
            }

            @Override
            public void onDismissed(Ad ad) {
                if (listener != null) {
                    listener.onDismissed(null);
                }
            }

            @Override
            public void onDisplayed(Ad ad) {
                if (listener != null) {
                    listener.onDisplayed(null);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    // The delivery error's code and message are copied into the interstitial error
                    // type.
                    listener.onError(null, new HolaAdError(adError.getCode(), adError.getMessage()));
                }
            }

            @Override
            public void onLoaded(Ad ad) {
                if (listener != null) {
                    listener.onLoaded(null);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Skips the call when no ad object is held.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean isLoaded() {
        // Returns false instead of throwing when no wrapped ad exists.
        return interstitialAd == null ? false : interstitialAd.isLoaded();
    }

    @Override
    public void load() {
        interstitialAd.load();
    }

    @Override
    public boolean show() {
        // Returns the wrapped ad's own result for whether the ad showed.
        return interstitialAd.show();
    }
}
