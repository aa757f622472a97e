package com.dormetix.sdk.interstitial.internal;

import java.util.Arrays;

/**
 * One entry of the server's platform list: the adapter name, its weight and its ad unit ids.
 */
public class PlatformInfo {
    public String adapterName;
    public int percent;
    public String[] adUnitIds;

    public PlatformInfo(String adapterName, int percent, String[] adUnitIds) {
        this.adapterName = adapterName;
        this.percent = percent;
        this.adUnitIds = adUnitIds;
    }

    @Override
    public String toString() {
        return "PlatformInfo{adapterName=" + adapterName + ", percent=" + percent + ", adUnitIds=" + Arrays.toString(adUnitIds) + "}";
    }
}
