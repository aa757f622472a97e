/*
 * Handles the runtime's replies to the PRELOAD_GAME call made for one executor: status 2 reports
 * the task finished to the manager, status 3 is a failure, and any other status is ignored.
 */
package com.norbelor.b.game;

import android.content.Context;

import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.common.DebugLog;
import com.norbelor.common.NetworkUtils;
import com.selrevia.gplay.callback.ICallback;

import java.util.Map;

class PreloadCallback implements ICallback {

    final DownloadExecutor executor;

    @Override
    public Object onCallback(String callFrom, Map argsMap) {
        // Replies to other calls and null argument maps are ignored; STATUS is read as an Integer
        // and unboxed below.
        if(!"PRELOAD_GAME".equals(callFrom)) return null;

        if(argsMap == null) return null;

        Integer status = (Integer) argsMap.get("STATUS");

        if(DebugLog.isEnabled()){
            DebugLog.d("http", "ICallback executor preloadCallback r: " + status);
            if (status == 3) {
                String msg = (String) argsMap.get("ERROR_MSG");
                DebugLog.d("http", "ICallback executor preloadCallback msg: " + msg);

            } else if (status == 2) {
                DebugLog.d("http", "ICallback executor preloadCallback finish ");
            }
        }

        if (status.intValue() == 2) {
            //APP预加载完成.
            DownloadManager.onTaskFinished(executor);
        }else if(status == 3) {
            //失败.
            boolean wifi = false;
            Context context = RtLoaderConfig.getAppContext();
            if(context != null) {
                wifi = NetworkUtils.isWifiConnected(context);
            }
            DebugLog.d("http", "ICallback executor preloadCallback stoped: " + executor.stopped
                    + ", iswifi: " + wifi);
            // A failure on a released or stopped task is dropped after logging; the finish path
            // has no such check.
            if(executor.released || executor.stopped) return null;

            // On Wi-Fi the failure removes the task and starts the next; off Wi-Fi the task is
            // only marked stopped, so a later network change resumes it in the load phase.
            if (wifi) {
                String errorMsg = (String) argsMap.get("ERROR_MSG");
                DownloadManager.onTaskFailed(executor, errorMsg);
            } else {
                executor.stopped = true;
                executor.running = false;
            }
        }
        return null;
    }

    PreloadCallback(DownloadExecutor executor){
        this.executor = executor;
    }

}
