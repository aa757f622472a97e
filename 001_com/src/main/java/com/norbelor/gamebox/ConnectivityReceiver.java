/*
 * Receives connectivity and date-change broadcasts and turns them into App.refreshAccount or
 * App.onNetworkLost calls, throttled by the shared App.lastCheckTime.
 */
package com.norbelor.gamebox;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norbelor.lib.http.NetworkUtil;
import com.norbelor.lib.receiver.BaseReceiver;

class ConnectivityReceiver extends BaseReceiver {

    final App app;

    ConnectivityReceiver(App app) {
        this.app = app;
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                NetworkInfo info = NetworkUtil.getActiveNetworkInfo2(context);
                if (info != null && info.isConnected()) {
                    // Refreshes at most once per 10 s. If the last check was 4,000 ms ago the
                    // event is dropped; at 10,000 ms or more the refresh runs and a new window
                    // starts.
                    if (System.currentTimeMillis() - App.lastCheckTime >= 10 * 1000L) {
                        App.lastCheckTime = System.currentTimeMillis();
                        app.refreshAccount();
                    }
                } else {
                    app.onNetworkLost();
                }
                break;
            case Intent.ACTION_DATE_CHANGED:
                if (app.foreground) {
                    // Refreshes only while foreground is true; this branch reads lastCheckTime but
                    // does not reset it.
                    if (System.currentTimeMillis() - App.lastCheckTime >= 10 * 1000L) {
                        app.refreshAccount();
                    }
                }
                break;
        }
    }
}
