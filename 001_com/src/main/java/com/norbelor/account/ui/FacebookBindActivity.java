/*
 * Signs the user in with the Facebook SDK and then logs in to the account service with the
 * resulting Facebook user id and token. initViews() starts the SDK login at once. Its result comes
 * back through onActivityResult() into the CallbackManager and from there to onSuccess(),
 * onCancel() or onError(), and success calls BaseActivity.login(). Each outcome is also passed to
 * the Facebook callback kept by AccountManager, when one is set: success from finishWithResult()
 * with the stored LoginResult, and failures as FacebookException.
 */
package com.norbelor.account.ui;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.norbelor.account.AccountManager;
import com.norbelor.account.LayoutIds;
import com.norbelor.account.StringIds;

public class FacebookBindActivity extends BaseActivity implements FacebookCallback<LoginResult> {

    private CallbackManager callbackManager;
    /**
     * Kept from onSuccess so finishWithResult() can hand the same result to AccountManager's
     * Facebook callback.
     */
    private LoginResult loginResult;

    @Override
    public void onSuccess(LoginResult loginResult) {
        handleLoginResult(loginResult);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.hola_account_activity_facebook_bind;
    }

    @Override
    public String getLoginType() {
        return "2";
    }

    @Override
    public void initViews() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, this);
        loginManager.logInWithReadPermissions(this, AccountManager.getRequestedPermissions());
    }

    public void handleLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
        // The id and token come from the SDK's current access token, which the successful login
        // has set.
        openId = com.facebook.AccessToken.getCurrentAccessToken().getUserId();
        token = AccessToken.getCurrentAccessToken().getToken();
        login();
    }

    @Override
    public void onCancel() {
        if (accountManager.getFacebookCallback() != null) {
            accountManager.getFacebookCallback().onCancel();
        }
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onError(FacebookException exception) {
        if (accountManager.getFacebookCallback() != null) {
            accountManager.getFacebookCallback().onError(exception);
        }
        showMessage(StringIds.hola_account_tip_invalid_network);
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the LoginManager callback registered in initViews() never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFailure(String tag, String message) {
        if (accountManager.getFacebookCallback() != null) {
            accountManager.getFacebookCallback().onError(new FacebookException(message));
        }
        super.onFailure(tag, message);
    }

    @Override
    public void finishWithResult(Intent data) {
        if (accountManager.getFacebookCallback() != null) {
            accountManager.getFacebookCallback().onSuccess(loginResult);
        }
        super.finishWithResult(data);
    }
}
