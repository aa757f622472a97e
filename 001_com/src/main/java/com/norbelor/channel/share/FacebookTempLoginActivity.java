/*
 * Runs a Facebook login as soon as the activity is created. If the login succeeds, it hands its
 * own launching intent, with the share extras read by ShareBaseActivity, to FacebookShareService
 * and then closes. If the login is cancelled or fails, it only closes. The CallbackManager only
 * learns the login outcome through onActivityResult, so onSuccess, onCancel and onError are
 * reached only after that forwarding happens.
 */
package com.norbelor.channel.share;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.norbelor.channel.share.service.FacebookShareService;

import java.util.ArrayList;
import java.util.List;

public class FacebookTempLoginActivity extends ShareBaseActivity implements
        FacebookCallback<LoginResult> {
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager has to exist before registerCallback, because the login flow's activity
        // result is routed through it to this activity's callback methods.
        callbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, this);

        List<String> permissions = new ArrayList<>(2);
        permissions.add("public_profile");
        permissions.add("publish_actions");
        permissions.add("user_friends");
        loginManager.logInWithReadPermissions(this, permissions);
    }

    // =========== FacebookCallback =============

    @Override
    public void onSuccess(LoginResult loginResult) {
        // login success
        handleLoginResult(loginResult);
    }

    @Override
    public void onCancel() {
        // Nothing is started on cancel, so the share extras are dropped.
        finish();
    }

    @Override
    public void onError(FacebookException e) {
        finish();
    }

    /**
     * The launching intent, with its share extras, goes on to the upload service.
     */
    public void handleLoginResult(LoginResult loginResult) {
        // setClass retargets the same intent object, so every extra it arrived with (title,
        // share_url, key_login_token and so on) reaches the service unchanged. The LoginResult
        // itself is not passed along.
        startService(getIntent().setClass(this, FacebookShareService.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the login result never reaches the registered FacebookCallback
        // and the activity stays open.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
