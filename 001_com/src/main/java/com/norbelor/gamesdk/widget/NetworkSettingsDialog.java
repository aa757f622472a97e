package com.norbelor.gamesdk.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.norbelor.res.StringIds;

/**
 * Tells the player there is no network and offers the system's network settings.
 */
public class NetworkSettingsDialog implements DialogInterface.OnClickListener {

    final Activity activity;

    NetworkSettingsDialog(Activity activity) {
        this.activity = activity;
    }

    public static void show(Activity activity) {
        NetworkSettingsDialog l = new NetworkSettingsDialog(activity);
        new AlertDialog.Builder(activity).setMessage(StringIds.load_cannot_connect)
                .setPositiveButton(StringIds.setting, l)
                .setNegativeButton(StringIds.lable_cancel, l).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }
}
