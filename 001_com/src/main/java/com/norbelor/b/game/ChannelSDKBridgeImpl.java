package com.norbelor.b.game;

import android.content.Context;
import android.content.Intent;

import com.selrevia.gplay.thirdsdk.IChannelSDKBridge;
import com.selrevia.gplay.thirdsdk.IChannelSDKCallback;
import com.selrevia.gplay.thirdsdk.IChannelSDKServicePlugin;

import org.json.JSONObject;

/**
 * Channel bridge handed to the runtime while a game is pre-downloaded. No activity or channel SDK
 * runs then, so calls are answered as unsupported: async calls get code -1 at once, sync calls null.
 */
class ChannelSDKBridgeImpl implements IChannelSDKBridge {

    final DownloadExecutor executor;

    ChannelSDKBridgeImpl(DownloadExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void init(Context context, String callbackFn, JSONObject initConfig, IChannelSDKServicePlugin serviceIns) {
    }

    @Override
    public void invokeMethodAsync(String method, String params, IChannelSDKCallback callback) {
        if (callback != null) callback.onCallback(-1, method + " is not supported while pre-downloading");
    }

    @Override
    public String invokeMethodSync(String method, String params) {
        return null;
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
