/*
 * Contract for an ad with two calls: load and destroy.
 */
package com.dormetix.sdk.interstitial;

public interface HolaAd {

    void load();

    void destroy();
}
