/*
 * Holds the order fields read by GameApi.startPurchase and, on success, returns them to the
 * listener under the request's own keys: order_id, item_name, hgb_amount and extra.
 */
package com.dormetix.sdk.api.bridge;

import org.json.JSONException;
import org.json.JSONObject;

import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;
import com.dormetix.sdk.b.b.model.ApiResponse;

/**
 * 支付下单回调
 */
final class PurchaseCallback implements ResultCallback {
	
	/**
	 * Kept from construction so the response can be built without relying on the SDK's payload.
	 */
	final String orderId;
	final String itemName;
	final int amount;
	final String extra;
	final ResultListener callback;
	
	PurchaseCallback(String orderId, String itemName, int amount, String extra, ResultListener callback){
		this.orderId = orderId;
		this.itemName = itemName;
		this.amount = amount;
		this.extra = extra;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object data) {
		handleResult((JSONObject) data);
	}

	/**
	 * The data argument is not read; the response carries only the stored request values.
	 */
	public void handleResult(JSONObject data) {
		try {
			JSONObject payData = new JSONObject();
			payData.put("order_id", orderId);
			payData.put("item_name", itemName);
			payData.put("hgb_amount", amount);
			payData.put("extra", extra);
			callback.onResult(new ApiResponse(payData));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(ApiException e) {
		callback.onResult(new ApiResponse(e));
	}

}
