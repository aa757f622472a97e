/*
 * Turns the friend list from FriendInviter into UserInfo objects through AccountHelper.toUserInfo
 * and passes them on, or reports a failure as ApiException 1005 carrying the inviter's message.
 */
package com.norbelor.gamesdk.account;

import com.norbelor.account.FriendsCallback;
import com.norbelor.account.InviteUser;
import com.norbelor.gamesdk.core.GameSdkImplBase;
import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;
import com.dormetix.sdk.b.b.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

final class InviteableFriendsCallback implements FriendsCallback {
	final ResultCallback callback;

	InviteableFriendsCallback(ResultCallback cb) {
		callback = cb;
	}

	@Override
	public void onSuccess(List<InviteUser> friends) {
		GameSdkImplBase.logMessage("InviteableFriendsCallback onSuccess size: " + friends.size());
		List<UserInfo> ls = new ArrayList<UserInfo>();
		// Order is kept, so the game sees friends in the order the inviter returned them; an empty
		// list yields an empty result, not an error.
		for(InviteUser u : friends) {
			ls.add(AccountHelper.toUserInfo(u));
		}
		callback.onSuccess(ls);
	}

	@Override
	public void onError(String message) {
		GameSdkImplBase.logMessage("InviteableFriendsCallback onFail: ");
		callback.onError(new ApiException(1005, message));
	}
}
