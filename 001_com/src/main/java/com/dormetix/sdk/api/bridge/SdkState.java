/*
 * Static holder for the values HolaSdk.init sets, plus fixed ApiResponse objects used as error and
 * boolean replies. The fields are process-wide and shared by all callers. reset returns all six
 * mutable fields to null, so getters return null after shutdown until init runs again.
 */
package com.dormetix.sdk.api.bridge;

import android.app.Activity;

import com.dormetix.sdk.b.b.callback.AdApi;
import com.dormetix.sdk.b.b.model.AdConfig;
import com.dormetix.sdk.b.b.model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the SDK's shared state and common responses.
 */
public class SdkState {
    private static Activity activity;
    private static AdApi sdkCallback;
    private static String gameKey;

    private static AdConfig apiListener;
    private static String extra;
    private static ResultListener resultListener;

    /**
     * Codes 500 to 502 are fixed here; HolaSdk adds 503 for sync exceptions and CallTask adds 504
     * for async ones.
     */
    public static final ApiResponse EMPTY_RESULT = new ApiResponse(new JSONObject());

    public static final ApiResponse UNKNOWN_ERROR = new ApiResponse(500, "Unknown error");

    public static final ApiResponse METHOD_NULL_ERROR = new ApiResponse(501, "Method String is null");

    public static final ApiResponse JSON_NULL_ERROR = new ApiResponse(502, "Json String is null");

    public static final ApiResponse TRUE_RESULT;

    public static final ApiResponse FALSE_RESULT;

    static {
        // The parse declares a checked JSONException, so results are built in locals and the final
        // fields are assigned once afterwards. A failed parse leaves the result it was building,
        // and any after it, null.
        ApiResponse trueResult = null;
        ApiResponse falseResult = null;
        try {
             trueResult = new ApiResponse(new JSONObject("{\"return\":true}"));
             falseResult = new ApiResponse(new JSONObject("{\"return\":false}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TRUE_RESULT = trueResult;
        FALSE_RESULT = falseResult;
    }


    public static AdApi getSdkCallback() {
        return sdkCallback;
    }

    public static void setSdkCallback(AdApi sdkCallback) {
        SdkState.sdkCallback = sdkCallback;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        SdkState.activity = activity;
    }

    public static String getGameKey() {
        return gameKey;
    }

    public static void setGameKey(String gameKey) {
        SdkState.gameKey = gameKey;
    }

    public static void setApiListener(AdConfig tempApiListener) {
        apiListener = tempApiListener;
    }

    public static String getExtra() {
        return extra;
    }

    public static void setResultListener(ResultListener tempResultListener) {
        resultListener = tempResultListener;
    }

    /**
     * Each field ends up null whether or not it was set; the null checks do not change the
     * outcome. Holding the Activity in a static field keeps it reachable until this runs.
     */
    public static void reset() {

        if (activity != null) {
            activity = null;
        }
        if (sdkCallback != null) {
            sdkCallback = null;
        }
        if (gameKey != null) {
            gameKey = null;
        }
        if (apiListener != null) {
            apiListener = null;
        }
        if (extra != null) {
            extra = null;
        }
        if (resultListener != null) {
            resultListener = null;
        }
    }

}
