/*
 * Wraps a HolaDeliveryAd as an AdAdapter. It passes each of its five callbacks on to the adapter's
 * listener with a null ad, and turns its AdError into a HolaAdError with the same code and
 * message. The load, isLoaded, show and destroy calls pass straight through to the wrapped ad.
 */
package com.dormetix.sdk.interstitial.adapter;

import android.content.Context;

import com.dormetix.sdk.deliveryad.Ad;
import com.dormetix.sdk.deliveryad.AdError;
import com.dormetix.sdk.deliveryad.AdListener;
import com.dormetix.sdk.deliveryad.HolaDeliveryAd;
import com.dormetix.sdk.interstitial.HolaAdError;
import com.dormetix.sdk.interstitial.internal.AdAdapter;

public class DeliveryAdAdapter extends AdAdapter {

    /**
     * Package-private, set once in the constructor and never replaced.
     */
    HolaDeliveryAd mHolaDeliveryAd;

    public DeliveryAdAdapter(Context ctx, String[] adUnitIds) {
        super(ctx,adUnitIds);
        // Built from adUnitIds[0] alone, so the array must not be empty.
        mHolaDeliveryAd = new HolaDeliveryAd(ctx,adUnitIds[0]);
        mHolaDeliveryAd.setListener(new AdListener() {
            @Override
            public void onClicked(Ad ad) {
                // listener is read at event time, so setListener may come after construction;
                // events with no listener are dropped.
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
                    // Code and message are copied unchanged from the delivery error into the
                    // interstitial error type.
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
        if(mHolaDeliveryAd != null){
            mHolaDeliveryAd.destroy();
        }
    }

    @Override
    public boolean isLoaded() {
        // Gives false when no wrapped ad is held, otherwise the ad's own loaded state.
        return mHolaDeliveryAd == null ? false : mHolaDeliveryAd.isLoaded();
    }

    @Override
    public void load() {
        mHolaDeliveryAd.load();
    }

    @Override
    public boolean show() {
        // The boolean is the wrapped ad's answer to whether it was shown.
        return mHolaDeliveryAd.show();
    }
}
