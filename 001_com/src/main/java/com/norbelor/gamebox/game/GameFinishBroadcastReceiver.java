package com.norbelor.gamebox.game;

import android.content.Context;
import android.content.Intent;

/**
 * Only delegates to GameBaseReceiver, whose onReceive is empty, so these broadcasts cause no
 * action.
 */
public class GameFinishBroadcastReceiver extends GameBaseReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
