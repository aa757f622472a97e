/*
 * Callback interface reporting whether a show request displayed an ad.
 */
package com.dormetix.sdk.interstitial;

/**
 * 广告展示监听回调
 */

public interface HolaAdShowListener {

    void onShowSuccess();

    void onShowFailed();

}
