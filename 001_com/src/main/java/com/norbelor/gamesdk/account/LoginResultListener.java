/*
 * Receives the outcome of AccountManager.loginWithGameKey and reports it under event GI1 with
 * status 0 or -1. It then picks which AccountCallback method to call, using the user that was
 * stored for the game key before login, as set by AccountHelper.login.
 */
package com.norbelor.gamesdk.account;

import android.text.TextUtils;

import com.norbelor.account.LoginListener;
import com.norbelor.account.User;
import com.norbelor.gamesdk.stats.Analytics;

import java.util.HashMap;

final class LoginResultListener implements LoginListener {
	final String gameId;
	final User previousUser;
	final AccountCallback callback;

	LoginResultListener(String id, User u, AccountCallback callback) {
		this.gameId = id;
		this.previousUser = u;
		this.callback = callback;
	}

	@Override
	public void onSuccess(final User user) {
		HashMap<String, String> b = new HashMap<String, String>();
		b.put("G", gameId);
		b.put("Y", user == null ? "" : user.id);
		b.put("S", "0");
		Analytics.reportMap("GI1", b);
		// No earlier user, an earlier user with an empty id, or the same id all count as a plain
		// login; only a different non-empty earlier id is treated as a switch. Example: earlier id
		// "a" and new id "b" give onUserSwitched.
		if(previousUser == null || TextUtils.isEmpty(previousUser.id) || previousUser.id.equals(user.id)){
			if(AccountHelper.isSupported(gameId)){
				callback.onLoginSuccess(user);
			}
		}else{
			callback.onUserSwitched(previousUser, user);
		}
	}

	@Override
	public void onFailure() {
		HashMap<String, String> b = new HashMap<String, String>();
		b.put("G", gameId);
		// On failure the report carries the earlier user's id, since no new user exists.
		b.put("Y", previousUser == null ? "" : previousUser.id);
		b.put("S", "-1");
		Analytics.reportMap("GI1", b);
		callback.onLoginError(new Exception("login failed"));
	}
}
