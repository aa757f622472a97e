/*
 * Runs on the worker thread. It posts a third-party account binding and reports a User that holds
 * only the returned nickname and avatar. Parameters are the app extras plus the task's fields and
 * the app package name; null values become empty strings. The request carries RequestSigner
 * headers and 10-second timeouts. A reply with success true gives the User; otherwise statusCode
 * and message form an ApiException. Any throwable is passed to notifyThrowable, and release runs
 * in finally.
 */
package com.norbelor.account.request;

import android.content.Context;

import com.norbelor.account.User;
import com.norbelor.account.callback.Callback;
import com.norbelor.lib.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 第三方账号绑定，成功时回调带昵称和头像的 User
 */
final class BindThirdPartyTask implements Runnable {

    final int typeCode;
    final String openId;
    final String token;
    final String playerId;
    final String countryPre;
    final String extra;
    final Context context;
    final Callback callback;

    BindThirdPartyTask(int type, String openId, String token, String playerId, String countryPre, String extra,
            Context ctx, Callback callback) {
        this.typeCode = type;
        this.openId = openId;
        this.token = token;
        this.playerId = playerId;
        this.countryPre = countryPre;
        this.extra = extra;
        this.context = ctx;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            AccountApi.fillCommonParams(params);
            // The int login type is sent as its decimal string, e.g. 3 becomes "3".
            params.put("type", String.valueOf(typeCode));
            params.put("openId", openId);
            params.put("countryPre", countryPre);
            params.put("token", token);
            params.put("playerId", playerId);
            params.put("extra", extra);
            // Taken from the Context, so a null context throws here; that is caught and reported
            // as code 1000.
            params.put("pkg", context.getPackageName());

            AccountApi.removeNullValues(params);

            String response = HttpUtil.newRequest().setUrl("https://api.service.example/api/player/third/bind")
                    .setParams(params).setHeaders(RequestSigner.getSignedParams(context))
                    .setConnectTimeout(10000).setReadTimeout(10000).post().body;
            JSONObject json = new JSONObject(response);
            int code = json.optInt("statusCode");
            if (json.optBoolean("success")) {
                User user = new User();
                user.nickName = json.optString("nickName");
                user.avatar = json.optString("avatar");
                AccountApi.notifySuccess(callback, user);
            } else {
                // A missing "message" throws a JSONException instead, which is reported with code
                // 1000.
                AccountApi.notifyError(callback, new ApiException(code, new Throwable(json
                        .getString("message"))));
            }

        } catch (Exception e) {
            AccountApi.notifyThrowable(callback, e);
        } catch (Throwable t) {
            // Errors as well as exceptions reach the callback.
            AccountApi.notifyThrowable(callback, t);
        } finally {
            AccountApi.release();
        }
    }
}
