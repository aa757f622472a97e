/*
 * Reports a successful game load with one HTTP request. It carries the game key, package, player,
 * vendor, channel, product, stat and device ids, the elapsed time since lastBootTime and the app
 * version code, then logs the response body and code.
 */
package com.norbelor.gamesdk.activity;

import static com.norbelor.gamesdk.activity.GameRunnerBaseActivity.TAG;

import android.util.Log;

import com.norbelor.account.AccountManager;
import com.norbelor.gamesdk.util.DeviceInfo2;
import com.norbelor.gamesdk.util.GameUtils;
import com.norbelor.lib.http.HttpResponse2;
import com.norbelor.lib.http.HttpUtil;

class LoadSuccessReporter implements Runnable {

    final GameRunnerBaseActivity activity;

    LoadSuccessReporter(GameRunnerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Params alternate between name and value, and null ids are sent as empty strings. execute
        // returns the response, so run blocks until the request completes and belongs on a
        // background thread.
        HttpResponse2 resp = HttpUtil.newRequest().setUrl("http://a.service.example/esa/member/game/load")
                .setParams(new String[]{"gameKey", activity.gameConfig.gameKey, "pkg", activity.getPackageName(),
                        "playerId", AccountManager.getUserAndRefresh().id,
                        "vendorId", activity.vendorId == null ? "" : activity.vendorId,
                        "channelId", activity.channelId == null ? "" : activity.channelId,
                        "productId", activity.productId == null ? "" : activity.productId,
                        "staId", activity.userId == null ? "" : activity.userId,
                        "deviceId", DeviceInfo2.getDeviceId(activity.getApplicationContext()),
                        "time", String.valueOf(System.currentTimeMillis() - activity.lastBootTime),
                        "appVer", String.valueOf(GameUtils.getVersionCode(activity.getApplicationContext()))})
                .execute();
        Log.i(TAG, "SendLoadSuccess Result content:" + resp.body + ", code:" + resp.code);
    }
}
