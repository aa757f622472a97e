/*
 * Receives the reply to STOP_PRELOAD_GAME and only logs whether RESULT equals 1; stop2 has already
 * changed the executor's flags before sending the request.
 */
package com.norbelor.b.game;

import com.norbelor.common.DebugLog;
import com.selrevia.gplay.callback.ICallback;

import java.util.Map;

/**
 * 停止游戏 回调
 */
class StopGameCallback implements ICallback {

    final DownloadExecutor executor;

    @Override
    public Object onCallback(String callfrom, Map argsMap) {
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "executor onCallback from : " + callfrom);
        }
        // Replies to other calls, or with no arguments, are ignored.
        if (callfrom == null || !"STOP_PRELOAD_GAME".equals(callfrom)) return null;

        if (argsMap == null) return null;

        Integer stopResult = (Integer) argsMap.get("RESULT");
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "executor cancel game down : " + (stopResult == 1));
        }
        return null;
    }

    StopGameCallback(DownloadExecutor executor){
        this.executor = executor;
    }
}
