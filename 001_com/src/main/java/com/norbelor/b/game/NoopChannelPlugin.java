/*
 * Channel plugin handed to runtime preparation whose lifecycle, account, payment, sharing and
 * extra-method calls all do nothing. It reports every function as supported and returns null from
 * the synchronous extra-method call; none of its methods reads the executor reference it keeps.
 */
package com.norbelor.b.game;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.selrevia.gplay.thirdsdk.IChannelSDKBridge;
import com.selrevia.gplay.thirdsdk.IChannelSDKCallback;
import com.selrevia.gplay.thirdsdk.IChannelSDKServicePlugin;

import org.json.JSONObject;

class NoopChannelPlugin implements IChannelSDKServicePlugin {

    final DownloadExecutor executor;

    @Override
    public void init(Activity activity, JSONObject jsonObject) {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityRestart() {

    }

    @Override
    public void onActivityResultWrapper(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityNewIntent(Intent intent) {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void login(JSONObject jsonObject, ValueCallback valueCallback) {

    }

    @Override
    public void logout(JSONObject jsonObject, ValueCallback valueCallback) {

    }

    @Override
    public void pay(JSONObject jsonObject, ValueCallback valueCallback) {

    }

    @Override
    public void share(JSONObject jsonObject, ValueCallback valueCallback) {

    }

    @Override
    public void createShortcut(JSONObject jsonObject, ValueCallback valueCallback) {

    }

    @Override
    public String invokeSyncExtraMethods(String methodName, JSONObject params) {
        // Callers get null for any method name.
        return null;
    }

    @Override
    public void invokeAsynExtraMethods(String methodName, JSONObject params, IChannelSDKCallback callback) {

    }

    @Override
    public boolean isFunctionSupported(String functionName) {
        // Returns true for any name, even though none of the calls has an effect.
        return true;
    }

    @Override
    public void setChannelSDKBridge(IChannelSDKBridge iChannelSDKBridge) {

    }

    NoopChannelPlugin(DownloadExecutor executor){
        this.executor = executor;
    }
}
