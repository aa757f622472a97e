/*
 * Reports app startup to the server on a worker thread. It sends the game key, the package, the
 * player and device ids, the app version code and fixed vendor, channel and product values, then
 * logs the response body and code.
 */
package com.norbelor.gamebox.ui;

import android.util.Log;

import com.norbelor.account.AccountManager;
import com.norbelor.gamesdk.util.DeviceInfo2;
import com.norbelor.lib.util.DeviceUtils;
import com.norbelor.lib.http.HttpResponse2;
import com.norbelor.lib.http.HttpUtil;
import com.calsario.channel.ChannelManager;

class StartAppReporter implements Runnable {

    final String gameKey;
    final MainActivity activity;

    StartAppReporter(MainActivity activity, String gameKey) {

        this.activity = activity;
        this.gameKey = gameKey;
    }

    @Override
    public void run() {
        // A null user id from the channel manager is sent as an empty string rather than omitted.
        String staId = ChannelManager.getInstance().getUserId(activity.getApplicationContext());
        // Parameters go as alternating name and value pairs. A null account id becomes "", and the
        // account is fetched again for the value itself.
        HttpResponse2 result = HttpUtil.newRequest().setUrl("http://a.gamestudio.example/esa/member/game/startup/ci").setParams(new String[]{"gameKey", gameKey, "pkg", activity.getPackageName(), "playerId", AccountManager.getUserAndRefresh().id == null ? "" : AccountManager.getUserAndRefresh().id, "vendorId", "00", "channelId", "32400", "productId", "600014", "appVer", String.valueOf(DeviceUtils.getVersionCode(activity.getApplicationContext())), "deviceId", DeviceInfo2.getDeviceId(activity.getApplicationContext()), "staId", staId == null ? "" : staId}).execute();
        Log.i(MainActivity.TAG, "startApp Result content:" + result.body + ", code:" + result.code);
    }
}
