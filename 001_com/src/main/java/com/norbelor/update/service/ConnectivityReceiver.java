package com.norbelor.update.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norbelor.b.game.DownloadManager;
import com.norbelor.common.NetworkUtils;

/**
 * Registered by SdkRuntimeService for connectivity changes; hands each change to the game download
 * queue, which starts, resumes or stops its current task.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    final SdkRuntimeService service;

    ConnectivityReceiver(SdkRuntimeService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!service.running || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
        DownloadManager.onNetworkChanged(NetworkUtils.isNetworkConnected(context),
                NetworkUtils.isWifiConnected(context), NetworkUtils.getNetworkType(context));
    }
}
