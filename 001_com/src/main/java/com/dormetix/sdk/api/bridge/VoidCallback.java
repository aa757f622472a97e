/*
 * Adapter for SDK calls with no result payload, used by GameApi.shareAsync: success sends
 * SdkState.EMPTY_RESULT to the listener and an error sends an error response.
 */
package com.dormetix.sdk.api.bridge;

import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;
import com.dormetix.sdk.b.b.model.ApiResponse;

/**
 * 空结果回调
 */
final class VoidCallback implements ResultCallback {
	
	final ResultListener callback;
	
	VoidCallback(ResultListener callback){
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object data) {
		handleDone((Void) data);
	}

	public void handleDone(Void nothing) {
		callback.onResult(SdkState.EMPTY_RESULT);
	}

	@Override
	public void onError(ApiException e) {
		callback.onResult(new ApiResponse(e));
	}
}
