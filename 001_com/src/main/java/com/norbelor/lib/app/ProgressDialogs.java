package com.norbelor.lib.app;

import android.app.Dialog;
import android.content.Context;

import com.norbelor.dialog.CustomDialogBuilder;
import com.norbelor.lib.graphics.indicator.LoadingIndicators;

/**
 * A modal loading dialog: the custom dialog holding only a spinner.
 */
public class ProgressDialogs {

    public static Dialog create(Context context) {
        return new CustomDialogBuilder(context)
                .setCustomView(LoadingIndicators.create(context, null))
                .create();
    }
}
