/*
 * Passes the SDK's login JSONObject to the listener unchanged inside an ApiResponse, or turns an
 * ApiException into an error response; onSuccess assumes the payload is a JSONObject.
 */
package com.dormetix.sdk.api.bridge;

import org.json.JSONObject;

import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;
import com.dormetix.sdk.b.b.model.ApiResponse;

/**
 * 登陆回调
 */
final class LoginCallback implements ResultCallback {
	
	final ResultListener callback;
	
	LoginCallback(ResultListener callback){
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object data) {
		handleSuccess((JSONObject) data);
	}

	public void handleSuccess(JSONObject info) {
		callback.onResult(new ApiResponse(info));
	}

	@Override
	public void onError(ApiException e) {
		callback.onResult(new ApiResponse(e));
	}

}
