/*
 * HTTP callback that passes a successful response's text to
 * RuntimeEngineManager.parseRtEngineData2, together with the engine type, base URL and target
 * directory fixed at construction.
 */
package com.norbelor.engine.config;

import com.norbelor.common.DebugLog;
import com.norbelor.http.HttpCallback;

class PrepareRtCallback implements HttpCallback {
    private final int engineType;
    private final String baseUrl;
    private final String targetDir;

    PrepareRtCallback(int engineType, String url, String targetPath) {
        this.engineType = engineType;
        this.baseUrl = url;
        this.targetDir = targetPath;
    }

    @Override
    public void onSuccess2(final String result) {
        if(DebugLog.isEnabled()){
            DebugLog.d("http",  "prepareDownGplayRt()-> onSuccess() text: " + result);
        }
        RuntimeEngineManager.parseRtEngineData2(this.engineType, this.baseUrl, this.targetDir, result);
    }

    /**
     * A failure is only logged, and only when debug logging is on. This method reports nothing to
     * the task or to any listener.
     */
    @Override
    public void onError(int code, String msg) {
        if(DebugLog.isEnabled()){
            DebugLog.d("http", "prepareDownGplayRt()-> onFailed() code: " + code + ", msg " + msg);
        }
    }
}
