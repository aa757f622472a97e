/*
 * Receives engine download updates for one executor: a status report moves it on to loading the
 * runtime, and a message is handled as a failure.
 */
package com.norbelor.b.game;

import android.content.Context;

import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.common.NetworkUtils;
import com.norbelor.update.service.RtFunctionCallbackStub;

class ExecutorUpdateListener extends RtFunctionCallbackStub {
    final DownloadExecutor executor;

    @Override
    public void onProgress(long total, long current, long speed) {
    }

    @Override
    public void onMessage(int code, String msg) {
        // Messages after release or stop are ignored.
        if(executor.released || executor.stopped) return;

        boolean wifi = false;
        Context context = RtLoaderConfig.getAppContext();
        if(context != null){
            wifi = NetworkUtils.isWifiConnected(context);
        }
        // On Wi-Fi the task fails and the queue moves on; otherwise it is only marked stopped, so
        // a later network change restarts it through start2.
        if (wifi) {
            DownloadManager.onTaskFailed(executor, msg);
        }else{
            executor.stopped = true;
            executor.running = false;
        }
    }

    @Override
    public void onStatus(int status) {
        // Any status value triggers loading; the value is not inspected.
        executor.postLoadEngine();
    }

    ExecutorUpdateListener(DownloadExecutor executor){
        this.executor = executor;
    }
}
