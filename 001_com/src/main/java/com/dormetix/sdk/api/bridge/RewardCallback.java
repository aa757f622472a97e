/*
 * Converts a CreditBalance into a JSON object, with type taken from its currency and amount from
 * its balance, and delivers it to the listener. A JSON error or an SDK error is delivered as an
 * error response.
 */
package com.dormetix.sdk.api.bridge;

import org.json.JSONException;
import org.json.JSONObject;

import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;
import com.dormetix.sdk.b.b.model.ApiResponse;
import com.dormetix.sdk.b.b.model.CreditBalance;

/**
 * 查询余额回调
 */
final class RewardCallback implements ResultCallback {
	
	final ResultListener callback;
	
	RewardCallback(ResultListener callback){
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object data) {
		// The cast assumes the SDK call made by GameApi.queryBalance delivers a CreditBalance.
		handleReward((CreditBalance) data);
	}

	public void handleReward(CreditBalance item) {
		try {
			JSONObject balance = new JSONObject();
			balance.put("type", item.currency);
			balance.put("amount", item.balance);
			callback.onResult(new ApiResponse(balance));
		} catch (JSONException e) {
			e.printStackTrace();
			onError(new ApiException(e));
		}
	}

	@Override
	public void onError(ApiException e) {
		callback.onResult(new ApiResponse(e));
	}

}
