/*
 * Runs a payment once a login finishes, keeping every payment argument so onLoginSuccess can call
 * startPayment with them unchanged. A user switch logs event -2 and closes the game through the
 * host instead of paying. A login error logs -3 and reports ApiException 1002 to the payment's
 * callback.
 */
package com.norbelor.gamesdk.core;

import android.app.Activity;

import com.norbelor.account.AccountManager;
import com.norbelor.account.User;
import com.norbelor.gamesdk.account.AccountCallback;
import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;

class PayAfterLoginCallback extends AccountCallback {
	final GameSdkImplBase payManager;
	final String orderId;
	final String productId;
	final Activity activity;
	final String currency;
	final int amount;
	final String extraData;
	final ResultCallback callback;

	PayAfterLoginCallback(GameSdkImplBase impl, String orderId, String productId, Activity activity, String currency, int amount, String extraData, ResultCallback callback) {
		this.payManager = impl;
		this.orderId = orderId;
		this.productId = productId;
		this.activity = activity;
		this.currency = currency;
		this.amount = amount;
		this.extraData = extraData;
		this.callback = callback;
	}

	@Override
	public void onUserSwitched(User last, User now) {
		// The abandoned order is recorded under the user who started it, not the new one.
		payManager.logAdEvent(last.id, orderId, productId, -2);
		payManager.sdkHost.closeGameAndFinish();
	}

	@Override
	public void onLoginSuccess(User user) {
		payManager.startPayment(activity, orderId, productId, currency, amount, extraData, callback);
	}

	@Override
	public void onLoginError(Throwable error) {
		// The error event uses whatever user AccountManager holds after a refresh, since the
		// failed login supplies none.
		payManager.logAdEvent(AccountManager.getUserAndRefresh().id, orderId, productId, -3);
		callback.onError(new ApiException(1002, "pay login failed"));
	}
}
