/*
 * Forwards a click to the builder's titleButtonListener with the builder's dialog. There is no
 * null check, so that listener must be set before any click.
 */
package com.norbelor.dialog;

import android.content.DialogInterface;
import android.view.View;

class PositiveButtonClickListener2 implements View.OnClickListener {
    final CustomDialogBuilder builder;

    PositiveButtonClickListener2(CustomDialogBuilder customDialogBuilder) {
        this.builder = customDialogBuilder;
    }

    /**
     * Reports the title button as the positive button.
     */
    @Override
    public void onClick(View v) {
        this.builder.titleButtonListener.onClick(this.builder.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
