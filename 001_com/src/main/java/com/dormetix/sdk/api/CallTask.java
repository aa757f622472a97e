/*
 * Runnable posted to the main looper by HolaSdk.invokeAsync. It parses the JSON parameter string
 * there and hands the named method to MethodDispatcher.dispatchAsync, wrapping its own callback in
 * a CallbackAdapter.
 */
package com.dormetix.sdk.api;

import com.dormetix.sdk.api.bridge.MethodDispatcher;
import com.dormetix.sdk.b.b.callback.ErrorListener;
import com.dormetix.sdk.b.b.model.ApiResponse;

import org.json.JSONObject;

final class CallTask implements Runnable {
    final String method;
    final String params;
    final ErrorListener callback;

    CallTask(String method, String params, ErrorListener callback) {
        this.method = method;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(params);
            MethodDispatcher.dispatchAsync(method, jsonObject, new CallbackAdapter(this));
        } catch (Throwable throwable) {
            throwable.printStackTrace();

            // A JSON parse failure or an unknown async method name both land here and reach the
            // callback as code 504.
            ApiResponse response = new ApiResponse(504, throwable.getMessage());
            callback.onError(response.code, response.toString());
        }
    }
}
