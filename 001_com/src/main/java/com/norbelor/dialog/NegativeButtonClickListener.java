package com.norbelor.dialog;

import android.content.DialogInterface;
import android.view.View;

class NegativeButtonClickListener implements View.OnClickListener {
    final CustomDialogBuilder builder;

    NegativeButtonClickListener(CustomDialogBuilder customDialogBuilder) {
        this.builder = customDialogBuilder;
    }

    /**
     * Sends a negative-button press to the custom listener if one is set. Otherwise it goes
     * to the shared default listener.
     */
    @Override
    public void onClick(View v) {
        if (this.builder.negativeButtonListener != null) {
            this.builder.negativeButtonListener.onClick(this.builder.dialog, DialogInterface.BUTTON_NEGATIVE);
        } else {
            CustomAlertDialog.defaultButtonListener.onClick(this.builder.dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
