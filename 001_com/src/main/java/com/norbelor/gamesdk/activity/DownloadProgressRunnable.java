/*
 * Applies a download percentage to the runtime controller's resource progress. It is posted with
 * runOnUiThread so the controller is updated on the main thread.
 */
package com.norbelor.gamesdk.activity;

class DownloadProgressRunnable implements Runnable {

    final GameDownloadListener listener;
    final int progress;

    DownloadProgressRunnable(GameDownloadListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        listener.activity.runtimeController.setResProgress(progress);
    }
}
