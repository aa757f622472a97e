/*
 * Bridges a sign-in to the game's ResultCallback. A normal login returns the user converted by
 * convertUser, a switch returns the SDK config, and a failure wraps the error in ApiException.
 */
package com.norbelor.gamesdk.core;

import com.norbelor.account.User;
import com.norbelor.gamesdk.account.AccountCallback;
import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;

class PaySignInCallback extends AccountCallback {
	final GameSdkImplBase payManager;
	final ResultCallback callback;

	PaySignInCallback(GameSdkImplBase impl, ResultCallback callback) {
		payManager = impl;
		this.callback = callback;
	}

	/**
	 * The new user is not passed on here; the caller gets the config object rather than user data.
	 */
	@Override public void onUserSwitched(User last, User now) {
		callback.onSuccess(payManager.getConfig());
	}

	@Override public void onLoginSuccess(User user) {
		callback.onSuccess(payManager.convertUser(user));
	}

	@Override public void onLoginError(Throwable error) {
		callback.onError(new ApiException(error));
	}
}
