/*
 * Queues a runtime download through the remote service from a background Runnable. It first clears
 * the process flag for the task key. If the service refuses the queue request, it may stop the
 * fallback task and then cancels the download with the same arguments.
 */
package com.norbelor.download2;

import android.os.RemoteException;
import android.text.TextUtils;

import com.norbelor.engine.config.RuntimeEngineManager;
import com.norbelor.update.service.ISdkRuntimeService;

class InstallTask implements Runnable {
    private final String appId;
    private final String path;
    private final int[] versionCodes;
    private final ISdkRuntimeService service;
    private final boolean keepFiles;
    private final String fallbackPath;
    
    InstallTask(String appId, String path, int[] versionCodes, 
                ISdkRuntimeService service, boolean keepFiles, 
                String fallbackPath) {
        this.appId = appId;
        this.path = path;
        this.versionCodes = versionCodes;
        this.service = service;
        this.keepFiles = keepFiles;
        this.fallbackPath = fallbackPath;
    }
    
    @Override
    public void run() {
        try {
            String taskKey = RuntimeEngineManager.buildTaskKey(appId, path, versionCodes);
            service.setProcessFlag(false, taskKey);
            // versionCodes must hold at least six entries, because indexes 0 to 5 are passed in
            // order; a shorter array throws ArrayIndexOutOfBoundsException, which is not caught
            // here.
            if (!service.queueDownload(appId, path, versionCodes[0], 
                    versionCodes[1], versionCodes[2], versionCodes[3], 
                    versionCodes[4], versionCodes[5])) {
                // The fallback task is stopped only when files are not kept and fallbackPath is
                // non-empty.
                if (!this.keepFiles && !TextUtils.isEmpty(this.fallbackPath)) {
                    service.stopTask(this.fallbackPath);
                }
                service.cancelDownload(this.appId, this.path, 
                        this.versionCodes[0], this.versionCodes[1], 
                        this.versionCodes[2], this.versionCodes[3], 
                        this.versionCodes[4], this.versionCodes[5]);
            }
        } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }
}
