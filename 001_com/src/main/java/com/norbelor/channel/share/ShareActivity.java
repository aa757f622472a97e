/*
 * Opens the shared share chooser through ShareHelper, using the intent extras that
 * ShareInfoAdapter exposes, and closes itself when that dialog is dismissed.
 */
package com.norbelor.channel.share;

import android.content.DialogInterface;
import android.os.Bundle;

import com.norbelor.channel.share.controller.ShareHelper;

public class ShareActivity extends ShareBaseActivity implements DialogInterface.OnDismissListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance, for example after a configuration change, finishes instead of
        // opening a second chooser.
        if (savedInstanceState != null) {
            finish();
        } else {
            ShareHelper.shareWithResource(this,
                    ShareString.hola_game_share_global_share_method,
                    new ShareInfoAdapter(this),
                    this
            );
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
