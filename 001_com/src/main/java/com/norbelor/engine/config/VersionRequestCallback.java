/*
 * Passes the version server's reply to RuntimeUpdater: a body goes to parseUpdateData as a fresh
 * reply, and an error ends the check with a type 0 failure. The updating flag is cleared on both
 * paths; on success it is cleared only after parsing.
 */
package com.norbelor.engine.config;

import com.norbelor.common.DebugLog;
import com.norbelor.common.HolaRtState;
import com.norbelor.http.HttpCallback;

class VersionRequestCallback implements HttpCallback {

    @Override
    public void onSuccess2(String text) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "requestUpdateHolaRtVersion()-> onSuccess() text: " + text);
        }
        RuntimeUpdater.parseUpdateData(true, text);
        HolaRtState.setRtUpdating(false);
    }

    @Override
    public void onError(int code, String msg) {
        if (DebugLog.isEnabled()) {
            DebugLog.d("inner", "requestUpdateHolaRtVersion()-> onFailed() code: " + code + ", msg " + msg);
        }
        HolaRtState.setRtUpdating(false);
        RuntimeUpdater.notifyReadyFail(0, "request hola rt version fail: " + msg);
    }
}
