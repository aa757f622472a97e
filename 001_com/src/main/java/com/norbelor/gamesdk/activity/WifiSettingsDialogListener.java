package com.norbelor.gamesdk.activity;

import android.content.DialogInterface;

/**
 * The mobile-data dialog's continue button: the download starts on mobile data.
 */
class WifiSettingsDialogListener implements DialogInterface.OnClickListener {
	final GameRunnerBaseActivity activity;
	WifiSettingsDialogListener(GameRunnerBaseActivity destination){
		activity=destination;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exitDialog.dismiss();
		activity.resumePendingAd();
	}
}
