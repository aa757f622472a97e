/*
 * Background retry of a runtime download that spins for about five seconds and then asks the
 * service to queue the download again. On refusal it may stop the fallback task and then cancels
 * the download. RtLoadTask submits one of these each time it gets past its remote calls.
 */
package com.norbelor.download2;

import android.os.RemoteException;
import android.text.TextUtils;

import com.norbelor.update.service.ISdkRuntimeService;

class RetryLoadTask implements Runnable {
    final RtLoadTask parent;
    private final ISdkRuntimeService service;
    private final String appId;
    private final String path;
    private final int[] versionCodes;
    private final boolean keepFiles;
    private final String fallbackPath;
    
    RetryLoadTask(RtLoadTask parent, ISdkRuntimeService service, String appId, 
                 String path, int[] versionCodes, boolean keepFiles, 
                 String fallbackPath) {
        this.parent = parent;
        this.service = service;
        this.appId = appId;
        this.path = path;
        this.versionCodes = versionCodes;
        this.keepFiles = keepFiles;
        this.fallbackPath = fallbackPath;
    }
    
    @Override
    public void run() {
        long timeout;
        try {
            // 等待 5 秒后再检查
            timeout = System.currentTimeMillis();
            // The wait is a loop that yields the thread until 5000 ms of wall-clock time have
            // passed, so it holds an executor thread for the whole wait.
            while (System.currentTimeMillis() - timeout < 5000L) {
                Thread.yield();
            }
            if (! this.service.queueDownload(this.appId, this.path, this.versionCodes[0], 
                    this.versionCodes[1], this.versionCodes[2], this.versionCodes[3], 
                    this.versionCodes[4], this.versionCodes[5])) {
                // Same cleanup rule as InstallTask: the fallback is stopped only when files are
                // not kept and fallbackPath is non-empty.
                if (! this.keepFiles && !TextUtils.isEmpty(this.fallbackPath)) {
                    this.service.stopTask(this.fallbackPath);
                }
                this.service.cancelDownload(this.appId, this.path, this.versionCodes[0], this.versionCodes[1], this.versionCodes[2], this.versionCodes[3], this.versionCodes[4], this.versionCodes[5]);
            }
        } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }
}
