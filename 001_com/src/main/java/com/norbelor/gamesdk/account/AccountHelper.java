/*
 * Static entry points that the game calls for login state and friend invites, each handing work to
 * AccountManager or FriendInviter and wrapping the game's callback in an adapter from this package
 * that translates results back. Login records the user stored for the game key before starting, so
 * LoginResultListener can later tell a fresh login from a switch to another user. Friend queries
 * produce UserInfo objects through toUserInfo, and sendInvite expects that same list back, reduced
 * to ids.
 */
package com.norbelor.gamesdk.account;

import android.app.Activity;

import com.norbelor.account.AccountManager;
import com.norbelor.account.FriendInviter;
import com.norbelor.account.InviteUser;
import com.norbelor.account.User;
import com.norbelor.gamesdk.stats.Analytics;
import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;
import com.dormetix.sdk.b.b.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountHelper {
	/**
	 * 调用带返回的登录  gamekey是必须要有的，
	 * @param gameKey
	 * @param callback 回调(登录回调)
	 */
	public static void login(String gameKey, final AccountCallback callback) {
		// Captured before login starts; LoginResultListener compares it with the logged-in user to
		// choose between onLoginSuccess and onUserSwitched.
		final User last = AccountManager.getUserForKey(gameKey);
		HashMap<String, String> b = new HashMap<String, String>();
		b.put("G", gameKey);
		// An empty string stands for no earlier user, so the report always carries the key.
		b.put("Y", last == null ? "" : last.id);
		Analytics.reportMap("GI0", b);
		AccountManager.loginWithGameKey(gameKey, new LoginResultListener(gameKey, last, callback));
	}

	/**
	 * 检查gamekey是否已经登陆了
	 * @param gameKey
	 * @return gamekey的用户是否登录（或为游客），如果是true就是登录上了
	 */
	public static boolean isLoggedIn(String gameKey) {
		User user = AccountManager.getUserForKey(gameKey);
		// A guest counts as logged in here, so isGuest is needed to tell the two apart.
		if(user != null && (user.isLoggedIn() || user.isGuest())){
			return true;
		}
		return false;
	}

	/**
	 * 检查是否是游客用户
	 * @param gameKey
	 * @return
	 */
	public static boolean isGuest(String gameKey) {
		User user = AccountManager.getUserForKey(gameKey);
		if(user != null && user.isGuest()){
			return true;
		}
		return false;
	}

	public static boolean isSupported(String gameKey) {
		return true;
	}

	public static User getUser(String gameKey) {
		return AccountManager.getUserForKey(gameKey);
	}

	/**
	 * 查询可邀请的好友列表
	 * @param activity 宿主网管活动
	 * @param maxCount 最大数量
	 * @param avatarWidth 头像宽
	 * @param avatarHeight  头像高
	 * @param callback 回调(查询可邀请的好友列表回调)
	 */
	public static void queryInviteableFriends(Activity activity, int maxCount, int avatarWidth, int avatarHeight, final ResultCallback callback) {
		FriendInviter.inviteFriends(activity, maxCount, avatarWidth, avatarHeight, new InviteableFriendsCallback(callback));
	}
	//转换可邀请好友为用户信息
	static UserInfo toUserInfo(InviteUser u) {
		UserInfo info = new UserInfo();
		info.userName = u.nickName;
		info.userId = u.inviteId;
		info.avatarUrl = u.headUrl;
		// The selection flag is carried in avatarIsSilhouette.
		info.avatarIsSilhouette = u.selected;
		info.avatarWidth = u.avatarWidth;
		info.avatarHeight = u.avatarHeight;
		return info;
	}

	/**
	 * 调用邀请在宿主网页那上面弹出邀请
	 * @param activity  宿主网页
	 * @param content   要发送的内容
	 * @param userInfoList 可邀请好友的列表，只有在列表里面挑选才能邀请
	 * @param callback 回调(调起邀请界面的回调)
	 */
	public static void sendInvite(Activity activity, String content, List<UserInfo> userInfoList, final ResultCallback callback) {
		// An empty list is rejected with code 1006 without opening the invite screen.
		if(userInfoList.isEmpty()) {
			callback.onError(new ApiException(1006, "no select user"));
		}else {
			List<String> selectLists = new ArrayList<String>();
			for(UserInfo u : userInfoList) {
				// Only the ids reach the inviter, so they must be the inviteId values that
				// toUserInfo copied into userId.
				selectLists.add(u.userId);
			}
			FriendInviter.openInviteActivity(activity, content, selectLists, new InviteResultCallback(callback));
		}		
	}
}
