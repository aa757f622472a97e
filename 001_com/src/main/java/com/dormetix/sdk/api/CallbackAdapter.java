/*
 * Adapts a ResultListener to the caller's ErrorListener: every async result, success or failure,
 * goes to onError with the response's code and its string form.
 */
package com.dormetix.sdk.api;

import com.dormetix.sdk.api.bridge.ResultListener;
import com.dormetix.sdk.b.b.model.ApiResponse;

class CallbackAdapter implements ResultListener {

    final CallTask task;

    CallbackAdapter(CallTask task) {
        this.task = task;
    }

    @Override
    public void onResult(ApiResponse response) {
        task.callback.onError(response.code, response.toString());
    }
}
