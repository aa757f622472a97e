/*
 * Runs once the runtime service is connected and configures it. If the caller wants a callback and
 * is active, it schedules the download and reports success at once. Whenever the remote calls
 * finish without a RemoteException, it then submits a RetryLoadTask that queues the same download
 * about five seconds later.
 */
package com.norbelor.download2;

import android.os.RemoteException;

import com.common.task.TaskExecutor;
import com.norbelor.engine.config.RuntimeEngineManager;
import com.norbelor.common.DebugLog;
import com.norbelor.update.service.ISdkRuntimeService;

class RtLoadTask implements Runnable {
    private final ISdkRuntimeService service;
    private final boolean isFirst;
    private final boolean addCallback;
    private final RtCallback callback;
    private final String appId;
    private final String path;
    private final int[] versionCodes;
    private final boolean keepFiles;
    private final String scenePath;
    
    RtLoadTask(ISdkRuntimeService service, boolean isFirst, 
               boolean addCallback, RtCallback callback, String appId, 
               String path, int[] versionCodes, 
               boolean keepFiles, String scenePath) {
        this.service = service;
        this.isFirst = isFirst;
        this.addCallback = addCallback;
        this.callback = callback;
        this.appId = appId;
        this.path = path;
        this.versionCodes = versionCodes;
        this.keepFiles = keepFiles;
        this.scenePath = scenePath;
    }
    
    @Override
    public void run() {
        try {
            // The interval is reset to 0 first and raised to 1 only when addCallback is set.
            this.service.setUpdateInterval(0);
            this.service.setDebugMode(this.isFirst);
            if (this.addCallback) this.service.setUpdateInterval(1);
            boolean isActive = this.callback.isActive(1, this.appId, this.path);
            if (DebugLog.isEnabled()) DebugLog.d("http", "the Gplay is ready, check weather call onLoadRtSuccess, isactive " + isActive + ",addcallback " + this.addCallback);
            String taskKey = RuntimeEngineManager.buildTaskKey(this.appId, this.path, this.versionCodes);
            // The process flag is true only when both addCallback and isActive hold; for example,
            // addCallback true with an inactive caller sends false and skips scheduling.
            this.service.setProcessFlag(this.addCallback && isActive, taskKey);
            if (this.addCallback && isActive) {
                this.service.scheduleDownload(this.appId, this.path, this.versionCodes[0], this.versionCodes[1], this.versionCodes[2], this.versionCodes[3], this.versionCodes[4], this.versionCodes[5]);
                // Success is reported directly on the thread running this task, not through a
                // Handler.
                this.callback.notifySuccess(1, null);
            } else if (DebugLog.isEnabled()) {
                DebugLog.d("http", "the Gplay is ready, but addcallback or isactive is false, isactive " + isActive + ",addcallback " + this.addCallback);
            }
            // Submitted whichever branch ran above; a RemoteException from any earlier service
            // call skips it.
            TaskExecutor.execute(new RetryLoadTask(this, this.service, this.appId, this.path, this.versionCodes, this.keepFiles, this.scenePath));
        } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }
}
