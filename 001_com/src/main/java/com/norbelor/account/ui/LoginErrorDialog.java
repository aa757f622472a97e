/*
 * A dialog shown after a failed login, with a single button. The dialog handles that click itself,
 * passes it to the caller's optional listener and then dismisses. Cancelling by back or by
 * touching outside goes to the cancel listener instead.
 */
package com.norbelor.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.norbelor.account.LayoutIds;
import com.norbelor.account.StyleIds;
import com.norbelor.account.ViewIds;

public class LoginErrorDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener clickListener;

    public LoginErrorDialog(Context context, View.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener) {
        super(context, StyleIds.HolaLoginDialogStyle);
        setContentView(LayoutIds.hola_account_login_error_dialog_layout);
        findViewById(ViewIds.hola_account_login_error_button).setOnClickListener(this);
        this.clickListener = clickListener;
        setOnCancelListener(cancelListener);
    }

    public void onClick(View view) {
        // Clicks from any other view are ignored.
        if (view.getId() == ViewIds.hola_account_login_error_button) {
            if (this.clickListener != null) {
                this.clickListener.onClick(view);
            }
            // The dialog dismisses even when no caller listener was given.
            dismiss();
        }
    }

}
