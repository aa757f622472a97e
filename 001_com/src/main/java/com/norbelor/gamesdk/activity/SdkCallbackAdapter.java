/*
 * Adapts HolaSdk's error listener to the channel callback: onError passes the code and message
 * unchanged to onCallback.
 */
package com.norbelor.gamesdk.activity;

import com.dormetix.sdk.b.b.callback.ErrorListener;
import com.selrevia.gplay.thirdsdk.IChannelSDKCallback;

class SdkCallbackAdapter implements ErrorListener {

    final ChannelSdkBridge bridge;
    final IChannelSDKCallback callback;

    SdkCallbackAdapter(ChannelSdkBridge bridge, IChannelSDKCallback callback) {
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onCallback(code, message);
    }
}
