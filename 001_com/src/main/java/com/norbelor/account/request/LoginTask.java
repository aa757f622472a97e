/*
 * Runs on the worker thread to sign in and get the user's token. It sends the app extras, the
 * login fields, the device key and SIM info, the package name and staId, with null values replaced
 * by empty strings, and signed headers with 10-second timeouts. On success the whole reply is
 * parsed into a User, and local values are written over it. A rejection reports statusCode and
 * message, anything thrown goes to notifyThrowable, and release runs in finally.
 */
package com.norbelor.account.request;

import android.content.Context;

import com.norbelor.account.User;
import com.norbelor.account.callback.Callback;
import com.norbelor.lib.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录服务端，获取用户 token。
 */
final class LoginTask implements Runnable {

    final String type;
    final Context context;
    final String account;
    final String openId;
    final String token;
    final String playerId;
    final String mobile;
    final String countryPre;
    final String staId;
    final int typeCode;
    final Callback callback;

    LoginTask(String type, Context ctx, String account, String mobile,
            String countryPre, String openId, String token, String playerId, String staId,
            int typeCode, Callback callback) {
        this.type = type;
        this.context = ctx;
        this.account = account;
        this.mobile = mobile;
        this.countryPre = countryPre;
        this.openId = openId;
        this.token = token;
        this.playerId = playerId;
        this.staId = staId;
        this.typeCode = typeCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            AccountApi.fillCommonParams(params);
            params.put("type", type);//类型
            // The device key is read again inside RequestSigner.getSignedParams, so each login
            // computes it twice.
            params.put("d", DeviceInfo2.getDeviceKey(context));
            params.put("i", DeviceInfo2.getSimInfo(context));
            params.put("account", account);
            params.put("mobile", mobile);
            params.put("countryPre", countryPre);
            params.put("openId", openId);
            params.put("token", token);
            params.put("playerId", playerId);
            params.put("pkg", context.getPackageName());
            params.put("staId", staId);

            AccountApi.removeNullValues(params);
            String response = HttpUtil.newRequest().setUrl("https://api.service.example/api/ak/player/sigin").setParams(params)
                    .setHeaders(RequestSigner.getSignedParams(context)).setConnectTimeout(10000).setReadTimeout(10000).post()
                    .body;

            JSONObject json = new JSONObject(response);
            int code = json.optInt("statusCode");

            if (json.optBoolean("success")) {
                // After parsing, the caller's typeCode, token and staId replace whatever the reply
                // held in type, accessToken and staId.
                User user = User.fromJsonString(response);
                user.type = typeCode;
                user.accessToken = token;
                user.staId = staId;
                AccountApi.notifySuccess(callback, user);
            } else {
                // A reply without "message" throws here instead and is reported with code 1000.
                AccountApi.notifyError(callback, new ApiException(code, new Throwable(json
                        .getString("message"))));
            }

        } catch (Exception e) {
            AccountApi.notifyThrowable(callback, e);
        } catch (Throwable t) {
            // Errors also reach the callback instead of ending the worker silently.
            AccountApi.notifyThrowable(callback, t);
        } finally {
            AccountApi.release();
        }
    }
}
