/*
 * HTTP callback for an engine's all-URL request on a task. The response text goes to
 * RuntimeEngineManager.parseRtAllUrlData2 with the stored engine type and task, and a failure is
 * turned into a readiness result for the task.
 */
package com.norbelor.engine.config;

import com.norbelor.common.DebugLog;
import com.norbelor.http.HttpCallback;

class RtAllUrlRequestCallback implements HttpCallback {

    private final int engineType;
    private final UpdateVersionInfo task;

    RtAllUrlRequestCallback(int engineType, UpdateVersionInfo task) {
        this.engineType = engineType;
        this.task = task;
    }

    @Override
    public void onSuccess2(final String result) {
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "toRequestRtAllUrl()-> onSuccess() text: " + result);
        }
        // On success, this callback reports no readiness result itself.
        RuntimeEngineManager.parseRtAllUrlData2(this.engineType, this.task, result);
    }

    /**
     * Failure results pass the callback's error code and message through unchanged, and they are
     * logged first when debug logging is on.
     */
    @Override
    public void onError(int code, String msg) {
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "toRequestRtAllUrl()-> onFailed() code: " + code + ", msg " + msg);
        }
        // A disabled task always fails. An enabled one still reports success when
        // isWithinUpdateWindow holds.
        if (!this.task.enabled) {
            RuntimeEngineManager.notifyReadyFail(1, this.task, code, "Network request gplay all url fail: " + msg);
        } else if (RuntimeEngineManager.isWithinUpdateWindow(this.task)) {
            RuntimeEngineManager.notifyReadySuccess(1, this.task);
        } else {
            RuntimeEngineManager.notifyReadyFail(1, this.task, code, "Network request gplay all url fail: " + msg);
        }
    }

}
