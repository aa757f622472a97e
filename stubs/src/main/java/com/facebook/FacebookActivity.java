/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookActivity, the screen behind its login and
 * game-request dialogs (sign-in services are not rebuilt). It answers at once for the local
 * Facebook user held here (a test may change it; a null user id is a person who cancels): a login
 * grants the asked permissions with a new token, a game request needs a current token and returns a
 * new request id with its recipients.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String ACTION_LOGIN = "com.facebook.login";
    public static final String ACTION_GAME_REQUEST = "com.facebook.game_request";

    /** The local Facebook user; null means the person cancels. */
    public static String userId = "100000000000001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent out = new Intent();
        if (userId == null) {
            setResult(RESULT_CANCELED, out);
        } else if (ACTION_LOGIN.equals(in.getAction())) {
            ArrayList<String> granted = new ArrayList<>(in.getStringArrayListExtra("permissions"));
            out.putExtra("token", "EAA" + UUID.randomUUID().toString().replace("-", ""));
            out.putExtra("user_id", userId);
            out.putStringArrayListExtra("granted", granted);
            setResult(RESULT_OK, out);
        } else if (ACTION_GAME_REQUEST.equals(in.getAction())) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            String to = in.getStringExtra("to");
            if (token == null || !userId.equals(token.getUserId())) {
                out.putExtra("error", "no logged-in user");
            } else if (TextUtils.isEmpty(to)) {
                out.putExtra("error", "no recipients");
            } else {
                out.putExtra("request", String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits())));
                out.putStringArrayListExtra("to", new ArrayList<>(Arrays.asList(to.split(","))));
            }
            setResult(RESULT_OK, out);
        } else {
            setResult(RESULT_CANCELED, out);
        }
        finish();
    }
}
