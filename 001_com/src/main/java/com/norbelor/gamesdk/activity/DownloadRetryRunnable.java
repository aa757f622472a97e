/*
 * Restarts the launch flow by calling onGameLaunch on the activity reached through the failed
 * download's listener.
 */
package com.norbelor.gamesdk.activity;

class DownloadRetryRunnable implements Runnable {

    final DownloadErrorRunnable owner;

    DownloadRetryRunnable(DownloadErrorRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.activity.onGameLaunch();
    }
}
