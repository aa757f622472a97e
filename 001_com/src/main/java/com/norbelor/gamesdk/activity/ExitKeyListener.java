/*
 * Dialog key listener that consumes the back key and passes every other key on.
 */
package com.norbelor.gamesdk.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExitKeyListener implements DialogInterface.OnKeyListener{
	final GameRunnerBaseActivity activity;
	ExitKeyListener(GameRunnerBaseActivity destination){
		activity=destination;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back finishes the activity only for runtime type 0, or for type 1 with retry mode 1; in
		// other cases it is still consumed, so the dialog does not handle it.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(activity.runtimeType==0){
				activity.finish();
			} else if(activity.runtimeType==1&&activity.retryMode==1){
				activity.finish();
			}
		}else{
			return false;
		}
		return true;
	}

}
