package com.norbelor.dialog;

import android.view.View;

class PositiveButtonClickListener2 implements View.OnClickListener {
    final CustomDialogBuilder dialog;

    PositiveButtonClickListener2(CustomDialogBuilder customDialogBuilder) {
        this.dialog = customDialogBuilder;
    }

    /**
     * Reports the title button as the positive button (-1).
     */
    @Override
    public void onClick(View v) {
        this.dialog.titleButtonListener.onClick(this.dialog.dialog, -1);
    }
}
