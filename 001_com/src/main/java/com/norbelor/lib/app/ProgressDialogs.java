package com.norbelor.lib.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Modal loading dialogs shown while a request runs.
 */
public class ProgressDialogs {

    /**
     * A title-less dialog holding a spinning progress bar; it is not cancelled by an outside touch.
     */
    public static Dialog create(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
