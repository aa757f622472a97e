/* Stand-in for the game runtime SDK's (Gplay) channel service plugin the host hands to Gplay.prepareRuntime. */
package com.selrevia.gplay.thirdsdk;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import org.json.JSONObject;

public interface IChannelSDKServicePlugin {
    void init(Activity activity, JSONObject config);

    void onActivityStop();

    void onActivityRestart();

    void onActivityResultWrapper(int requestCode, int resultCode, Intent data);

    void onActivityResume();

    void onActivityPause();

    void onActivityNewIntent(Intent intent);

    void onActivityDestroy();

    void destroy();

    void login(JSONObject params, ValueCallback callback);

    void logout(JSONObject params, ValueCallback callback);

    void pay(JSONObject params, ValueCallback callback);

    void share(JSONObject params, ValueCallback callback);

    void createShortcut(JSONObject params, ValueCallback callback);

    String invokeSyncExtraMethods(String methodName, JSONObject params);

    void invokeAsynExtraMethods(String methodName, JSONObject params, IChannelSDKCallback callback);

    boolean isFunctionSupported(String functionName);

    void setChannelSDKBridge(IChannelSDKBridge bridge);
}
