/*
 * Closes a dialog when one of its buttons is clicked.
 */
package com.norbelor.dialog;

import android.content.DialogInterface;

final class DialogButtonListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        // cancel() also notifies the dialog's cancel listener before it dismisses the dialog.
        if (DialogInterface.BUTTON_NEGATIVE == which) {
            dialog.cancel();
        } else {
            dialog.dismiss();
        }
    }
}
