/*
 * Copies each animator frame value into the dialog's progress bar; start, completion and pause
 * events are ignored.
 */
package com.norbelor.gamesdk.ui;

import com.norbelor.gamesdk.core.ProgressCallback;

class LoadingProgressUpdater implements ProgressCallback {

    final GameLoadingDialog owner;

    LoadingProgressUpdater(GameLoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {}

    @Override
    public void onProgress(float progress) {
        // The cast truncates, so 42.9 shows as 42 and the bar only moves in whole units.
        owner.fakeProgress = (int) progress;
        owner.progressBar.setProgress(owner.fakeProgress);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onPause(float currentProgress) {}
}
