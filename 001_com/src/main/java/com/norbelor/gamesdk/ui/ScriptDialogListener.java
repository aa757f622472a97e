package com.norbelor.gamesdk.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.norbelor.download2.RtLoadHelper;

/**
 * Returns the answer of the script's alert (kind 0), confirm (1) or prompt (2) to the runtime.
 * A cancelled prompt answers null.
 */
class ScriptDialogListener implements DialogInterface.OnClickListener {

    final GameLoadingDialog owner;
    final int kind;
    final EditText input;

    ScriptDialogListener(GameLoadingDialog owner, int kind, EditText input) {
        this.owner = owner;
        this.kind = kind;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean ok = which == DialogInterface.BUTTON_POSITIVE;
        if (kind == 0) {
            RtLoadHelper.onAlertDone(owner.runtimeType);
        } else if (kind == 1) {
            RtLoadHelper.onConfirmDone(owner.runtimeType, ok);
        } else {
            RtLoadHelper.onPromptDone(owner.runtimeType, ok ? input.getText().toString() : null);
        }
        dialog.dismiss();
    }
}
