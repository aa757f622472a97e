/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager: starts the stand-in Facebook
 * screen for a login and, through the CallbackManager the activity forwards its result to, sets the
 * current token and reports a LoginResult.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        if (resultCode != Activity.RESULT_OK || data == null) {
                            callback.onCancel();
                        } else if (data.getStringExtra("token") == null) {
                            callback.onError(new FacebookException("login failed"));
                        } else {
                            Set<String> granted = new HashSet<>(data.getStringArrayListExtra("granted"));
                            AccessToken token = new AccessToken(data.getStringExtra("token"),
                                    data.getStringExtra("user_id"), granted);
                            AccessToken.setCurrentAccessToken(token);
                            callback.onSuccess(new LoginResult(token));
                        }
                        return true;
                    }
                });
    }

    /**
     * The permissions are not checked here. Facebook's LoginManager throws a FacebookException
     * when a publish or manage permission is passed as a read permission.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class).setAction(FacebookActivity.ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }
}
