/*
 * Static entry point. init stores the activity, callback and game key in SdkState, and invoke runs
 * a named method synchronously and returns the response as a string. invokeAsync queues the call
 * on the main thread through CallTask, and shutdown clears SdkState. Failures come back as
 * ApiResponse codes, not exceptions; the exceptions are null arguments to init and a null async
 * callback.
 */
package com.dormetix.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dormetix.sdk.api.bridge.MethodDispatcher;
import com.dormetix.sdk.api.bridge.SdkState;
import com.dormetix.sdk.b.b.callback.AdApi;
import com.dormetix.sdk.b.b.callback.ErrorListener;
import com.dormetix.sdk.b.b.model.ApiResponse;

import org.json.JSONObject;

public final class HolaSdk {

    public static void init(Activity activity, AdApi sdkCallback, String gameKey) {
        if (activity == null) {
            throw new UnsupportedOperationException("activity must not null");
        }
        if (sdkCallback == null) {
            throw new UnsupportedOperationException("sdkInterface must not null");
        }
        if (gameKey == null) {
            throw new UnsupportedOperationException("gameKey must not null");
        }

        SdkState.setActivity(activity);
        SdkState.setSdkCallback(sdkCallback);
        SdkState.setGameKey(gameKey);
    }

    public static String invoke(String method, String json) {
        if (method == null) {
            return SdkState.METHOD_NULL_ERROR.toString();
        }
        if (json == null) {
            return SdkState.JSON_NULL_ERROR.toString();
        }
        // An unknown method name makes dispatchSync throw, which is caught below and returned as
        // code 503 with the exception message; a null return from the dispatcher becomes code 500.
        ApiResponse result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = MethodDispatcher.dispatchSync(method, jsonObject);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            result = new ApiResponse(503, throwable.getMessage());
        }
        return result == null ? SdkState.UNKNOWN_ERROR.toString() : result.toString();
    }

    public static void invokeAsync(String method, String json, ErrorListener callback) {
        if (callback == null) {
            throw new UnsupportedOperationException("asyncMethodCall must not null");
        }
        if (method == null) {
            callback.onError(SdkState.METHOD_NULL_ERROR.code, SdkState.METHOD_NULL_ERROR.toString());
            return;
        }
        if (json == null) {
            callback.onError(SdkState.JSON_NULL_ERROR.code, SdkState.JSON_NULL_ERROR.toString());
            return;
        }
        // The task always runs later on the main thread, even when invokeAsync is called from it,
        // so JSON parse errors arrive through the callback instead of being thrown here.
        new Handler(Looper.getMainLooper()).post(new CallTask(method, json, callback));
    }

    public static void shutdown() {
        SdkState.reset();
    }

}
