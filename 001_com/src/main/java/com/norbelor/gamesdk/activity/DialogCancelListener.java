package com.norbelor.gamesdk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The mobile-data dialog's use-Wi-Fi button opens the Wi-Fi settings; the runner resumes when
 * Wi-Fi connects. Cancelling the dialog (Back) leaves the runner.
 */
class DialogCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	final GameRunnerBaseActivity activity;
	DialogCancelListener(GameRunnerBaseActivity destination){
		activity=destination;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.executeFinishTask();
	}
}
