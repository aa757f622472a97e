/*
 * Reports a login or resource outcome for a game start on a worker thread. Type, result and extra
 * info come from MainActivity.reportStartGame. Each report adds the elapsed time since
 * startTimeMillis, then logs that time with the server's response.
 */
package com.norbelor.gamebox.ui;

import android.util.Log;

import com.norbelor.account.AccountManager;
import com.norbelor.gamesdk.util.DeviceInfo2;
import com.norbelor.lib.util.DeviceUtils;
import com.norbelor.lib.http.HttpResponse2;
import com.norbelor.lib.http.HttpUtil;
import com.calsario.channel.ChannelManager;

class StartGameReporter implements Runnable {

    final int type;
    final int result;
    final String gameKey;
    final String extInfo;
    final MainActivity activity;

    StartGameReporter(MainActivity activity, String gameKey, int type, int result, String extInfo) {

        this.activity = activity;
        this.gameKey = gameKey;
        this.type = type;
        this.result = result;
        this.extInfo = extInfo;
    }

    @Override
    public void run() {
        // Elapsed time used only in the log line. The request's time parameter is computed again a
        // moment later, so the two can differ by a few milliseconds.
        long startSuccess = System.currentTimeMillis() - activity.startTimeMillis;
        String staId = ChannelManager.getInstance().getUserId(activity.getApplicationContext());
        // extInfo is the download-start gap from BootCallback or an empty string from
        // LoginCallback. A null player or channel user id is sent as "".
        HttpResponse2 result = HttpUtil.newRequest().setUrl("http://a.gamestudio.example/esa/member/game/init").setParams(new String[]{"gameKey", gameKey, "pkg", activity.getPackageName(), "playerId", AccountManager.getUserAndRefresh().id == null ? "" : AccountManager.getUserAndRefresh().id, "vendorId", "00", "channelId", "32400", "productId", "600014", "time", String.valueOf(System.currentTimeMillis() - activity.startTimeMillis), "staId", staId == null ? "" : staId, "type", String.valueOf(type), "result", String.valueOf(this.result), "deviceId", DeviceInfo2.getDeviceId(activity.getApplicationContext()), "extInfo", extInfo, "appVer", String.valueOf(DeviceUtils.getVersionCode(activity.getApplicationContext()))}).execute();
        Log.i(MainActivity.TAG, startSuccess + " toStartGame Result content:" + result.body + ", code:" + result.code);
    }
}
