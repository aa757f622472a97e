/*
 * Handles the token refresh reply. On success it copies the token, login time, validity and staId
 * onto the current user and saves it through setUser; on failure it falls back to autoLogin.
 */
package com.norbelor.account;

import com.norbelor.account.callback.Callback;
import com.norbelor.account.request.ApiException;

final class TokenRefreshCallback implements Callback {
    @Override
    public void onSuccess(Object result) {
        applyRefreshedUser((User) result);
    }

    public void applyRefreshedUser(User user) {
        AccountManager.instance.refreshing = false;
        AccountManager.instance.currentUser.token = user.token;
        AccountManager.instance.currentUser.loginTime = user.loginTime;
        AccountManager.instance.currentUser.validTime = user.validTime;
        AccountManager.instance.currentUser.staId = user.staId;
        // setUser goes through switchUser with no activity, so no dialog shows and the user is
        // written to user.txt.
        AccountManager.instance.setUser(AccountManager.instance.currentUser);
    }

    /**
     * 如果续租失败，进行自动登录
     */
    @Override
    public void onError(ApiException exception) {
        // refreshing is cleared before autoLogin, which sets loggingIn only when the app is in the
        // foreground.
        AccountManager.instance.refreshing = false;
        AccountManager.autoLogin();
    }
}
