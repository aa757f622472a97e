/*
 * Runs on the UI thread after a resource download fails. It shows the failure screen, records
 * pending action 3 and reports value 3 for the game key. It then schedules one more launch attempt
 * five seconds later if the activity is paused and on Wi-Fi.
 */
package com.norbelor.gamesdk.activity;

import android.os.Handler;
import android.os.Looper;

import com.norbelor.gamesdk.stats.Analytics;
import com.norbelor.lib.http.NetworkUtil;

class DownloadErrorRunnable implements Runnable {

    @Override
    public void run() {
        listener.activity.runtimeController.showResDownloadFailed();
        listener.activity.pendingAction = 3;
        Analytics.reportValue(listener.activity.gameConfig.gameKey, 3);
        // resetFlag is the counter the prepare and proxy failure paths also bump, so all three
        // share it. Post-increment lets the values 0 to 4 through, so five checks pass before it
        // stops.
        if (listener.activity.paused && NetworkUtil.isWifiConnected(listener.activity.getApplicationContext()))
            if (listener.activity.resetFlag++ < 5)
                new Handler(Looper.myLooper()).postDelayed(new DownloadRetryRunnable(this), 5000);
    }

    final GameDownloadListener listener;

    DownloadErrorRunnable(GameDownloadListener listener) {
        this.listener = listener;
    }
}
