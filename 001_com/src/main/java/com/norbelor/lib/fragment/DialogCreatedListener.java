/*
 * Callback handed a dialog fragment and the Dialog it just built.
 */
package com.norbelor.lib.fragment;

import android.app.Dialog;
import android.app.DialogFragment;

public interface DialogCreatedListener {
    void onDialogCreated(DialogFragment fragment, Dialog dialog);
}
