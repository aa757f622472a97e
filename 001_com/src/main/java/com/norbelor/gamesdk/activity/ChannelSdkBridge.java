/*
 * Forwards channel plugin calls to HolaSdk: invokeMethodSync hands HolaSdk.invoke's string
 * straight back to the caller, and invokeMethodAsync passes the request on with a
 * SdkCallbackAdapter that delivers the outcome to the runtime's callback.
 */
package com.norbelor.gamesdk.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dormetix.sdk.api.HolaSdk;
import com.selrevia.gplay.thirdsdk.IChannelSDKBridge;
import com.selrevia.gplay.thirdsdk.IChannelSDKCallback;
import com.selrevia.gplay.thirdsdk.IChannelSDKServicePlugin;

import org.json.JSONObject;

/**
 * Bridges channel SDK calls from the runtime to HolaSdk. init and all lifecycle callbacks do
 * nothing.
 */
class ChannelSdkBridge implements IChannelSDKBridge {

    final GameRunnerBaseActivity activity;

    ChannelSdkBridge(GameRunnerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void init(Context context, String callbackFn, JSONObject initConfig, IChannelSDKServicePlugin serviceIns) {

    }

    @Override
    public void invokeMethodAsync(String method, String params, IChannelSDKCallback callback) {
        // The caller's callback is wrapped so that HolaSdk's error listener interface can deliver
        // a code and message to it.
        HolaSdk.invokeAsync(method, params, new SdkCallbackAdapter(this, callback));
    }

    @Override
    public String invokeMethodSync(String method, String params) {
        // Logged at warning level with the raw params text, so every synchronous call shows in the
        // log.
        Log.w("IChannelSDKBridge", "invokeMethodSync:method=" + method + ", jsonStr=" + params);
        // Whatever HolaSdk returns goes back to the runtime unchanged.
        return HolaSdk.invoke(method, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }
}
