/*
 * Base receiver with an empty onReceive and a shared log TAG taken from its simple class name.
 */
package com.norbelor.gamebox.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GameBaseReceiver extends BroadcastReceiver {
    protected static final String TAG = GameBaseReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
