/*
 * Receives progress, error and completion events for a resource download and relays them to the
 * activity. Progress percentages and the failure screen go through runOnUiThread. The started
 * flag, boot result and game launch are updated on the thread that delivers the event.
 */
package com.norbelor.gamesdk.activity;

import static com.norbelor.gamesdk.activity.GameRunnerBaseActivity.TAG;

import android.util.Log;

import com.norbelor.download.DownloadListener;
import com.norbelor.download.DownloadRequest;

class GameDownloadListener implements DownloadListener {

    final GameRunnerBaseActivity activity;

    GameDownloadListener(GameRunnerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long current, long total, long step) {
        // Multiplies before dividing so the long arithmetic keeps precision: 512 of 2048 bytes
        // gives 51200 / 2048 = 25.
        int progress = (int) (100 * current / total);
        Log.d(TAG, "mDownLoadListener onDowning progress:" + progress);
        activity.runOnUiThread(new DownloadProgressRunnable(this, progress));
    }

    @Override
    public void onError(int error, String reason, DownloadRequest request) {
        Log.d(TAG, "mDownLoadListener onDownError " + reason);
        // Cleared before anything else so a later launch attempt can start a new download.
        activity.resDownloadStarted = false;
        activity.notifyBootResult(activity.paused, error, -1);
        activity.runOnUiThread(new DownloadErrorRunnable(this));
    }

    @Override
    public void onFinish(DownloadRequest request) {
        Log.d(TAG, "mDownLoadListener onDownSuccess");
        activity.resDownloadStarted = false;
        activity.launchGame();
        activity.setDownloading(activity.paused);
    }
}
