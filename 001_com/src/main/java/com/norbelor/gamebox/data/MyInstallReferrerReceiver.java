/*
 * Passes the referrer string extra of each received broadcast, which may be null, to the
 * ChannelManager singleton together with the receiving context.
 */
package com.norbelor.gamebox.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsario.channel.ChannelManager;

public class MyInstallReferrerReceiver extends BroadcastReceiver {
    private static final String TAG = MyInstallReferrerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        ChannelManager.getInstance().setReferrer(context, intent.getStringExtra("referrer"));
    }
}
