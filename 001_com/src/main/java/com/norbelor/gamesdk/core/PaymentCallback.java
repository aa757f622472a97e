/*
 * Receives the payment result for one order and reports it to the game's ResultCallback, logging
 * an event with the refreshed user's id on the way. It keeps the full purchase arguments so that
 * one failure code can restart the flow through requestPurchase.
 */
package com.norbelor.gamesdk.core;

import android.app.Activity;
import android.util.Log;

import com.norbelor.account.AccountManager;
import com.norbelor.pay.PayCallback;
import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;

import org.json.JSONObject;

class PaymentCallback implements PayCallback {
	final GameSdkImplBase payManager;
	final String orderId;
	final String productId;
	final ResultCallback callback;

	final Activity activity;
	final String currency;
	final int amount;
	final String extraData;

	PaymentCallback(GameSdkImplBase impl, String orderId, String productId, ResultCallback callback, Activity activity, String currency, int amount, String extraData) {
		this.payManager = impl;
		this.orderId = orderId;
		this.productId = productId;
		this.callback = callback;
		this.activity = activity;
		this.currency = currency;
		this.amount = amount;
		this.extraData = extraData;
	}

	@Override
	public void onCoinsUpdated(long result) {
		// Code 0 marks success in the event log. The coin balance passed in is not used, and the
		// game receives an empty JSON object.
		payManager.logAdEvent(AccountManager.getUserAndRefresh().id, orderId, productId, 0);
		callback.onSuccess(new JSONObject());
	}

	@Override
	public void onError(int code, String message) {
		Log.e("GameBridge", "Payment failure: " + code + "/" + message);
		// Code 5 calls requestPurchase again with the same arguments and the same ResultCallback,
		// so no error reaches the game and no event is logged here. Every other code is logged and
		// passed on unchanged as the ApiException code.
		if (5 == code) {
			payManager.requestPurchase(activity, orderId, productId, currency, amount, extraData, callback);
		} else {
			payManager.logAdEvent(AccountManager.getUserAndRefresh().id, orderId, productId, code);
			callback.onError(new ApiException(code, message));
		}
	}
}
