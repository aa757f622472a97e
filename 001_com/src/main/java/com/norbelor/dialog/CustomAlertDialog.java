package com.norbelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The dialog CustomDialogBuilder creates. With a handler set up, configure lets it press one of
 * its buttons by itself after a number of seconds.
 */
public class CustomAlertDialog extends Dialog implements Handler.Callback {
    /**
     * Used by the buttons that have no listener of their own: negative cancels, others dismiss.
     */
    public static DialogInterface.OnClickListener defaultButtonListener = new DialogButtonListener();

    Handler handler;

    public CustomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * After the given seconds, the button which (one of the BUTTON_* constants) is pressed; with
     * which 0 the highlighted button is, and with both 0 none.
     */
    void configure(int seconds, int which, int highlighted) {
        int button = which != 0 ? which : highlighted;
        if (handler != null && button != 0) {
            handler.sendEmptyMessageDelayed(button, seconds * 1000L);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (isShowing()) {
            View button = findViewById(msg.what == BUTTON_POSITIVE ? DialogId.hola_custom_dialog_positive_button
                    : msg.what == BUTTON_NEGATIVE ? DialogId.hola_custom_dialog_negative_button
                    : DialogId.hola_custom_dialog_neutral_button);
            if (button != null) {
                button.performClick();
            } else {
                defaultButtonListener.onClick(this, msg.what);
            }
        }
        return true;
    }

    @Override
    public void dismiss() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.dismiss();
    }
}
