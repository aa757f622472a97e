/*
 * Handles the two buttons of the loading dialog's exit prompt.
 */
package com.norbelor.gamesdk.ui;

import android.content.DialogInterface;

import com.norbelor.gamesdk.util.DialogActionListener;

class ExitDialogListener implements DialogActionListener {

    final GameLoadingDialog owner;

    ExitDialogListener(GameLoadingDialog owner) {
        this.owner = owner;
    }

    /**
     * Closes the dialog, stops its animator and resets loadCanceled to false.
     */
    @Override
    public void onPositive(DialogInterface dialog) {
        owner.dismiss();
        owner.animator.stop();
        owner.loadCanceled = false;
    }

    /**
     * Finishes the game's foreground before dismissing the dialog, then resumes the overlay.
     */
    @Override
    public void onNegative(DialogInterface dialog) {
        owner.game.finishForeground();
        owner.dismiss();
        owner.game.resumeOverlay();
    }
}
