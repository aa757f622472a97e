/*
 * Handles the runtime's resource completion signal by resetting the update service when resources
 * are complete and pausing it otherwise. Other commands and null params are ignored, and null is
 * always returned.
 */
package com.norbelor.gamesdk.activity;

import android.os.RemoteException;

import com.selrevia.gplay.callback.ICallback;

import java.util.Map;

class ResCompleteCallback implements ICallback {

    final GameRunnerBaseActivity activity;

    ResCompleteCallback(GameRunnerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object onCallback(String cmd, Map params) {
        if (cmd != null && cmd.equals("SET_RES_COMPLETE_CALLBACK") && params != null) {
            // RESOURCE_COMPLETE must hold a Boolean, because a missing value fails when unboxed.
            boolean complete = (Boolean) params.get("RESOURCE_COMPLETE");
            if (complete) {
                try {
                    activity.updateService.reset();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    activity.updateService.pause();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
