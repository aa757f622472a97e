/*
 * Contract the loaders use to reach the runtime service, check whether the caller is active, and
 * report success, failure and progress.
 */
package com.norbelor.download2;

import com.norbelor.update.service.ISdkRuntimeService;

public interface RtCallback {
    ISdkRuntimeService getService();
    
    void notifyStep(int step);
    
    void notifySuccess(int step, Object value);
    
    void notifyFail(int errorCode, String message);
    
    boolean isActive(int type, String param1, String param2);
    
    void notifyProgress(long loadedSize, long totalSize, long timeUsage);
}
