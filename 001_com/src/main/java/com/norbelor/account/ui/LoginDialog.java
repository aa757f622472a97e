/*
 * A dialog offering the login choices. The Facebook, email and phone buttons share one click
 * listener, so that listener has to tell them apart by view id. The guest button is shown and
 * wired only when showGuest is true; otherwise it keeps its layout visibility and gets no
 * listener.
 */
package com.norbelor.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.norbelor.account.LayoutIds;
import com.norbelor.account.StyleIds;
import com.norbelor.account.ViewIds;

public class LoginDialog extends Dialog {
    public LoginDialog(Context context, DialogInterface.OnDismissListener dismissListener, View.OnClickListener clickListener, boolean showGuest) {
        super(context, StyleIds.HolaLoginDialogStyle);
        setContentView(LayoutIds.hola_account_login_dialog_layout);
        setOnDismissListener(dismissListener);
        findViewById(ViewIds.hola_account_fb_button).setOnClickListener(clickListener);
        findViewById(ViewIds.hola_account_email_button).setOnClickListener(clickListener);
        findViewById(ViewIds.hola_account_phone_button).setOnClickListener(clickListener);
        if (showGuest) {
            View guestButton = findViewById(ViewIds.hola_account_guest_button);
            guestButton.setVisibility(View.VISIBLE);
            guestButton.setOnClickListener(clickListener);
        }
    }
}
