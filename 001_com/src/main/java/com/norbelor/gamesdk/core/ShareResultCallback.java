/*
 * Maps share outcomes onto the game's ResultCallback: success passes null, and a cancel is
 * reported as an error carrying only a generic message.
 */
package com.norbelor.gamesdk.core;

import com.norbelor.channel.share.manager.ShareCallback;
import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;

class ShareResultCallback implements ShareCallback {
	final GameSdkImplBase payManager;
	final ResultCallback callback;

	ShareResultCallback(GameSdkImplBase impl, ResultCallback callback) {
		payManager = impl;
		this.callback = callback;
	}

	@Override
	public void onSuccess() {
		callback.onSuccess(null);
	}

	@Override
	public void onCancel() {
		callback.onError(new ApiException("Unknown error"));
	}
}
