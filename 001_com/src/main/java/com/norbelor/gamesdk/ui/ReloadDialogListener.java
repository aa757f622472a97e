/*
 * Handles the reload prompt. Positive asks the game service to retry scene preloading and stops
 * the animator; negative dismisses the dialog and resumes the overlay.
 */
package com.norbelor.gamesdk.ui;

import android.content.DialogInterface;

import com.norbelor.gamesdk.util.DialogActionListener;

class ReloadDialogListener implements DialogActionListener {

    final GameLoadingDialog owner;

    ReloadDialogListener(GameLoadingDialog owner) {
        this.owner = owner;
    }

    /**
     * Clears retryDialog but does not call dismiss(); the retry call runs synchronously before the
     * animator is stopped.
     */
    @Override
    public void onPositive(DialogInterface dialog) {
        owner.game.getGplayService().invokeMethodSync("PRELOAD_SCENES_RETRY", null);
        owner.animator.stop();
        owner.retryDialog = null;
    }

    @Override
    public void onNegative(DialogInterface dialog) {
        owner.dismiss();
        owner.game.resumeOverlay();
    }
}
