/*
 * Click handler for the positive button. It reports BUTTON_POSITIVE, with the dialog stored by the
 * builder's create(), to the builder's positive listener.
 */
package com.norbelor.dialog;

import android.content.DialogInterface;
import android.view.View;

class PositiveButtonClickListener implements View.OnClickListener
{
    final CustomDialogBuilder builder;
    PositiveButtonClickListener(CustomDialogBuilder builder) {
        this.builder = builder;
    }
    
    @Override
    public void onClick(View v) {
        // When no listener is set, CustomAlertDialog's default listener gets the same dialog and
        // button.
        if(builder.positiveButtonListener != null){
            builder.positiveButtonListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
        }else{
            // if there is no positive button click listener specified, use the default one
            CustomAlertDialog.defaultButtonListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
