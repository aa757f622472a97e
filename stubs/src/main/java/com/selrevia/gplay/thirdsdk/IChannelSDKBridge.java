/* Stand-in for the game runtime SDK's (Gplay) bridge through which the runtime reaches the host's channel SDK. */
package com.selrevia.gplay.thirdsdk;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public interface IChannelSDKBridge {
    void init(Context context, String callbackFn, JSONObject initConfig, IChannelSDKServicePlugin serviceIns);

    void invokeMethodAsync(String method, String params, IChannelSDKCallback callback);

    String invokeMethodSync(String method, String params);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRestart();

    void onResume();

    void onStop();
}
