/*
 * Reacts to connectivity-change broadcasts for the activity it was built with. When the gplay
 * service exists and the runtime controller allows silent download, it starts that download on
 * Wi-Fi or on network class 3 or 4, and stops it on any other network. Separately, once Wi-Fi is
 * connected, a pending ad dismisses the exit dialog and resumes.
 */
package com.norbelor.gamesdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norbelor.lib.http.NetworkUtil;

class ConnectivityReceiver extends BroadcastReceiver {
    final GameRunnerBaseActivity activity;
    ConnectivityReceiver(GameRunnerBaseActivity destination){
        activity=destination;
    }
    /**
     * Only the intent's action is read; broadcasts with any other action are ignored.
     */
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            if (activity.gplayService != null
                    && activity.runtimeController.canSilentDownload()) {
                if (NetworkUtil.isWifiConnected(activity.getApplicationContext())
                        || NetworkUtil.getNetworkClass(activity.getApplicationContext()) == 3
                        || NetworkUtil.getNetworkClass(activity.getApplicationContext()) == 4) {
                    activity.gplayService.startSilentDownload();
                } else {
                    activity.gplayService.stopSilentDownload();
                }
            }
            if(activity.pendingAd&&NetworkUtil.isWifiConnected(activity.getApplicationContext())){
            	activity.exitDialog.dismiss();
            	activity.resumePendingAd();
            }
        }
    }
}
