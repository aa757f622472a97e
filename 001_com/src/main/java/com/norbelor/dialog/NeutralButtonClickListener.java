/*
 * Click handler for the neutral button. It passes the builder's dialog and BUTTON_NEUTRAL to the
 * builder's neutral listener, or to CustomAlertDialog's default listener when none is set.
 */
package com.norbelor.dialog;

import android.content.DialogInterface;
import android.view.View;

//neutral button listener
class NeutralButtonClickListener implements View.OnClickListener
{
    final CustomDialogBuilder builder;
    NeutralButtonClickListener(CustomDialogBuilder builder){
        this.builder = builder;
    }
    
    @Override
    public void onClick(View v) {
        if(builder.neutralButtonListener != null){
            builder.neutralButtonListener.onClick(builder.dialog, DialogInterface.BUTTON_NEUTRAL);
        }else{
            CustomAlertDialog.defaultButtonListener.onClick(builder.dialog, DialogInterface.BUTTON_NEUTRAL);
        }
    }
    
}
