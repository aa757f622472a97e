/*
 * Adapts the inviter's result to the game's ResultCallback. Success wraps the content and chosen
 * friends in a NamedList, and each failure reason string maps to its own ApiException code.
 */
package com.norbelor.gamesdk.account;

import com.norbelor.account.InviteCallback;
import com.norbelor.gamesdk.core.GameSdkImplBase;
import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;
import com.dormetix.sdk.b.b.model.NamedList;

import java.util.List;

final class InviteResultCallback implements InviteCallback {
	final ResultCallback callback;

	InviteResultCallback(ResultCallback cb) {
		callback = cb;
	}

	@Override
	public void onSuccess(String content, List friends) {
		GameSdkImplBase.logMessage("InviteCallback onSuccess: ");
		NamedList users = new NamedList();
		users.name = content;
		users.items = friends;
		callback.onSuccess(users);
	}

	@Override
	public void onError(String reason) {
		GameSdkImplBase.logMessage("InviteCallback onFail: ");
		// "cancel" becomes 1007, "error" becomes 1008, and any other reason becomes 1009.
		if(reason.equals("cancel")) {
			callback.onError(new ApiException(1007, "invite canceled"));
		}else if(reason.equals("error")) {
			callback.onError(new ApiException(1008, "invite has error"));
		}else {
			callback.onError(new ApiException(1009, "invite has unkown problem"));
		}
	}
}
