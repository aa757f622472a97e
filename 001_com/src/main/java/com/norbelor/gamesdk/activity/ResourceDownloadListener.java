/*
 * Unpacks a downloaded archive into targetPath and then launches the game. A failed download still
 * leads to launchGame, without unpacking.
 */
package com.norbelor.gamesdk.activity;

import com.norbelor.common.FileUtils;
import com.norbelor.download.DownloadListener;
import com.norbelor.download.DownloadRequest;

class ResourceDownloadListener implements DownloadListener {

    final GameRunnerBaseActivity activity;

    final String targetPath;

    ResourceDownloadListener(GameRunnerBaseActivity activity, String path) {
        this.activity = activity;
        targetPath = path;
    }

    @Override
    public void onProgress(long current, long total, long speed) {
    }

    @Override
    public void onError(int error, String reason, DownloadRequest request) {
        activity.launchGame();
    }

    @Override
    public void onFinish(DownloadRequest request) {
        // Unzipping finishes before launchGame runs, so the launch comes after extraction.
        FileUtils.unzipArchive(request.path, targetPath);
        activity.launchGame();
    }
}
