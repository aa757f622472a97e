/*
 * Runs on the worker thread. It fetches member info for playerId and merges coins, avatar and
 * nickname into the current user, then broadcasts the updated user with the sending package name.
 * There is no callback, and an unsuccessful reply, a missing member object or any exception ends
 * the run silently. release runs in finally, just as in the other tasks.
 */
package com.norbelor.account.request;

import android.content.Context;
import android.content.Intent;

import com.norbelor.account.AccountManager;
import com.norbelor.account.User;
import com.norbelor.lib.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoTask implements Runnable {

    final String playerId;
    final Context context;

    UserInfoTask(String playerId, Context ctx) {
        this.playerId = playerId;
        this.context = ctx;
    }

    @Override
    public void run() {
        try {
            String response = HttpUtil.newRequest().setUrl("https://api.service.example/pack/member/info")
                    .setParams(new String[] { "playerId", playerId }).execute().body;
            JSONObject json = new JSONObject(response);
            boolean success = json.optBoolean("success");
            // Returning early still runs finally, so the pending count stays balanced.
            if (!success) {
                return;
            }
            JSONObject userJson = json.optJSONObject("memberInfoData4Pack");
            if (userJson == null) {
                return;
            }
            User user = AccountManager.getUserAndRefresh();
            user.updated = System.currentTimeMillis();
            // Each opt call falls back to the user's current value, so a missing key leaves that
            // field unchanged.
            user.coins = userJson.optLong("currCoin", user.coins);
            user.avatar = userJson.optString("head", user.avatar);
            user.nickName = userJson.optString("nickName", user.nickName);
            // The Intent carries the updated user and this app's package name as extras.
            context.sendBroadcast(new Intent("com.norbelor.account.action.USER_UPDATE").putExtra(
                    "com.norbelor.account.extra.USER_DATA", user).putExtra("com.norbelor.account.extra.SOURCE_PACKAGE",
                    context.getPackageName()));

        } catch (Exception e) {
            // 忽略无法解析的响应
        } finally {
            AccountApi.release();
        }
    }
}
