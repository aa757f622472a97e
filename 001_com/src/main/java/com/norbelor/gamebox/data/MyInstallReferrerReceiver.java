package com.norbelor.gamebox.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyInstallReferrerReceiver extends BroadcastReceiver {
    private static final String TAG = MyInstallReferrerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
