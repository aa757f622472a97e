/*
 * Runs on the worker thread to refresh a login token. It sends the app extras, the account fields,
 * the package name and staId, with null values replaced by empty strings, and signed headers with
 * 10-second timeouts. A reply with success true becomes a new User that holds the new token,
 * loginTime and validTime. A rejection is reported as an ApiException built from statusCode and
 * message. Any throwable goes to notifyThrowable, and release runs in finally.
 */
package com.norbelor.account.request;

import android.content.Context;

import com.norbelor.account.User;
import com.norbelor.account.callback.Callback;
import com.norbelor.lib.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

final class RefreshTokenTask implements Runnable {

    final String type;
    final String account;
    final String token;
    final String playerId;
    final String staId;
    final String mobile;
    final Context context;
    final Callback callback;

    RefreshTokenTask(String type, String account, String mobile, String token, String playerId, Context ctx,
            String staId, Callback callback) {
        this.type = type;
        this.account = account;
        this.token = token;
        this.playerId = playerId;
        this.context = ctx;
        this.mobile = mobile;
        this.staId = staId;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            AccountApi.fillCommonParams(params);
            params.put("type", type);
            params.put("account", account);
            params.put("mobile", mobile);
            params.put("token", token);
            params.put("playerId", playerId);
            params.put("pkg", context.getPackageName());
            params.put("staId", staId);

            AccountApi.removeNullValues(params);

            String response = HttpUtil.newRequest().setUrl("https://api.service.example/api/player/flush/token")
                    .setParams(params).setHeaders(RequestSigner.getSignedParams(context))
                    .setConnectTimeout(10000).setReadTimeout(10000).post().body;
            JSONObject json = new JSONObject(response);
            int code = json.optInt("statusCode");
            if (json.optBoolean("success")) {
                User user = new User();
                // optString and optLong give "" and 0 when the reply lacks these keys.
                user.token = json.optString("token");
                user.loginTime = json.optLong("loginTime");
                user.validTime = json.optLong("validTime");
                // staId is not in the reply; it is copied from the request so the caller gets it
                // back.
                user.staId = staId;
                AccountApi.notifySuccess(callback, user);
            } else {
                // A missing "message" throws instead and is reported with code 1000.
                AccountApi.notifyError(callback, new ApiException(code, new Throwable(json
                        .getString("message"))));
            }

        } catch (Exception e) {
            AccountApi.notifyThrowable(callback, e);
        } catch (Throwable t) {
            AccountApi.notifyThrowable(callback, t);
        } finally {
            AccountApi.release();
        }
    }
}
