package com.norbelor.dialog;

import android.view.View;

class NegativeButtonClickListener implements View.OnClickListener {
    final CustomDialogBuilder dialog;

    NegativeButtonClickListener(CustomDialogBuilder customDialogBuilder) {
        this.dialog = customDialogBuilder;
    }

    /**
     * Sends a negative-button press (-2) to the custom listener if one is set. Otherwise it goes
     * to the shared default listener.
     */
    @Override
    public void onClick(View v) {
        if (this.dialog.negativeButtonListener != null) {
            this.dialog.negativeButtonListener.onClick(this.dialog.dialog, -2);
        } else {
            CustomAlertDialog.defaultButtonListener.onClick(this.dialog.dialog, -2);
        }
    }
}
