/*
 * Runs on the worker thread. It posts a game-binding request and turns the JSON reply into a
 * UserExtras for the callback. Parameters start from the app extras, then take the task's fields;
 * null values become empty strings, and the headers come from RequestSigner. A reply with success
 * true gives the result. Otherwise the reply's statusCode and message form an ApiException, and
 * anything thrown goes through notifyThrowable. The finally block calls release, so the shared
 * pending count drops once per run.
 */
package com.norbelor.account.request;

import android.content.Context;

import com.norbelor.account.UserExtras;
import com.norbelor.account.callback.Callback;
import com.norbelor.lib.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 游戏服务器绑定，成功时回调 UserExtras
 */
final class BindGameTask implements Runnable {
    final String type;
    final String openId;
    final String playerId;
    final String gamePlayerId;
    final String gameKey;
    final String token;
    final Context context;
    final Callback callback;

    BindGameTask(String type, String openId, String playerId, String gamePlayerId, String gameKey, String token,
            Context ctx, Callback callback) {
        this.type = type;
        this.openId = openId;
        this.playerId = playerId;
        this.gamePlayerId = gamePlayerId;
        this.gameKey = gameKey;
        this.token = token;
        this.context = ctx;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            AccountApi.fillCommonParams(params);
            params.put("type", type);
            params.put("openId", openId);
            params.put("playerId", playerId);
            params.put("gamePlayerId", gamePlayerId);
            params.put("gameKey", gameKey);
            params.put("token", token);

            AccountApi.removeNullValues(params);

            // The signed headers are computed fresh for each request. Connect and read timeouts
            // are both 10 seconds, and the response body is parsed as JSON text.
            String response = HttpUtil.newRequest().setUrl("https://api.service.example/api/player/bind/game")
                    .setParams(params).setHeaders(RequestSigner.getSignedParams(context))
                    .setConnectTimeout(10000).setReadTimeout(10000).post().body;
            JSONObject json = new JSONObject(response);
            // optInt gives 0 when statusCode is absent, so a rejection without a code reports 0.
            int code = json.optInt("statusCode");
            if (json.optBoolean("success")) {
                UserExtras user = new UserExtras();
                user.gamePlayerId = json.optString("gamePlayerId");
                user.noticeStatus = json.optBoolean("noticeStatus");
                user.token = json.optString("token");
                user.loginTime = json.optLong("loginTime");
                user.validTime = json.optLong("validTime");
                // id comes from the gameKey argument, not from the reply.
                user.id = gameKey;
                AccountApi.notifySuccess(callback, user);
            } else {
                // getString throws a JSONException when "message" is missing. The catch below
                // turns that into an ApiException with code 1000, so the server's code is lost.
                AccountApi.notifyError(callback, new ApiException(code, new Throwable(json
                        .getString("message"))));
            }

        } catch (Exception e) {
            AccountApi.notifyThrowable(callback, e);
        } catch (Throwable t) {
            // Catching Throwable also covers Errors, so the callback hears of a failure even then.
            AccountApi.notifyThrowable(callback, t);
        } finally {
            AccountApi.release();
        }
    }
}
