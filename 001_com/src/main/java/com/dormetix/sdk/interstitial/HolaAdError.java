package com.dormetix.sdk.interstitial;

import com.dormetix.sdk.deliveryad.AdError;

/**
 * The interstitial's error: a code and message, as the delivery ad's AdError holds them.
 */
public class HolaAdError extends AdError {

    public HolaAdError(int code, String message) {
        super(code, message);
    }
}
