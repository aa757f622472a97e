package com.norbelor.gamesdk.account;

import com.norbelor.account.User;

/** 
* @Description: 提供给游戏的一个回调类，只需重写自己关注的方法即可  
*/
public abstract class AccountCallback {
	/**
	 * 用户切换的时候
	 * @param exitUser
	 * @param enterUser
	 */
	public void onUserSwitched(User exitUser, User enterUser) {}

	/**
	 * 登录成功
	 * @param user
	 */
	public void onLoginSuccess(User user) {}

	/**
	 * 登录失败
	 * @param error
	 */
	public void onLoginError(Throwable error) {}
}
