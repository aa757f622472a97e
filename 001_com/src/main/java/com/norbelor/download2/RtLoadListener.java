/*
 * Receives status, message and progress callbacks from the runtime service and delivers them to an
 * RtCallback. When the callback reports itself active for this appId and path, each event is
 * posted to the Handler as a SuccessTask, FailTask or ProgressTask. Otherwise, if an activity has
 * started, the event is saved in the ResumeState kept under stepKey in
 * RtLoadHelper.activityStates, so resume2 can replay it later.
 */
package com.norbelor.download2;

import android.os.Handler;

import com.norbelor.common.DebugLog;
import com.norbelor.update.service.RtFunctionCallbackStub;

class RtLoadListener extends RtFunctionCallbackStub {
    private final Handler handler;
    private final RtCallback callback;  
    private final String appId;
    private final String path;
    private final int stepKey;
    
    RtLoadListener(Handler handler, RtCallback callback, String appId, 
                  String path, int stepKey) {
        this.handler = handler;
        this.callback = callback;
        this.appId = appId;
        this.path = path;
        this.stepKey = stepKey;
    }
    
    @Override
    public void onStatus(int status) {
        // The pending runnable in RtLoadHelper is removed from this Handler before a status or
        // message is handled; onProgress does not do this.
        if (RtLoadHelper.pendingRunnable != null) {
            this.handler.removeCallbacks(RtLoadHelper.pendingRunnable);
        }
        if (this.callback.isActive(1, this.appId, this.path)) {
            this.handler.post(new SuccessTask(this, this.callback));
        } else if (RtLoadHelper.activityStarted) {
            if (DebugLog.isEnabled()) {
                DebugLog.warn("http", "Current activity is not active, so can't call onLoadRtSuccess()");
            }
            ResumeState state = (ResumeState)RtLoadHelper.activityStates.get(this.stepKey);
            // A success is saved only while the state is waiting for resume, and only once; the
            // callback is stored so the replay has a target.
            if (state != null && state.pendingResume && !state.hasStep(1)) {
                if (DebugLog.isEnabled()) {
                    DebugLog.warn("http", "Current activity is not active, but save it's step for resume. hashcode " + this.stepKey);
                }
                state.callback = this.callback;
                state.addStep(1);
            }
        }
    }
    
    @Override
    public void onMessage(int errorCode, String message) {
        if (RtLoadHelper.pendingRunnable != null) {
            this.handler.removeCallbacks(RtLoadHelper.pendingRunnable);
        }
        if (this.callback.isActive(1, this.appId, this.path)) {
            this.handler.post(new FailTask(this, this.callback, errorCode, message));
        } else if (RtLoadHelper.activityStarted) {
            if (DebugLog.isEnabled()) {
                DebugLog.warn("http", "Current activity is not active, so can't call notifyRtLoadFail()");
            }
            ResumeState state = (ResumeState)RtLoadHelper.activityStates.get(this.stepKey);
            // Only the first failure's message is kept; later failures are ignored because bit 2
            // is already set.
            if (state != null && state.pendingResume && !state.hasStep(2)) {
                if (DebugLog.isEnabled()) {
                    DebugLog.warn("http", "Current activity is not active, but save it's step for resume. hashcode " + this.stepKey);
                }
                state.callback = this.callback;
                state.errorMessage = message;
                state.addStep(2);
            }
        }
    }
    
    /**
     * Limits the warnings logged while inactive. Both checks share this counter, so the first
     * warning stops at 20 and the second allows one more at count 20.
     */
    int logCount;
    @Override
    public void onProgress(long bytesRead, long totalBytes, long timeMs) {
        if (this.callback.isActive(1, this.appId, this.path)) {
            this.handler.post(new ProgressTask(this, this.callback, bytesRead, totalBytes, timeMs));
        } else if (RtLoadHelper.activityStarted) {
            if (DebugLog.isEnabled() && logCount < 20) {
                ++logCount;
                DebugLog.warn("http", "Current activity is not active, so can't call onDownRtProgress() hashcode " + this.stepKey);
            }
            ResumeState state = (ResumeState)RtLoadHelper.activityStates.get(this.stepKey);
            if (state != null && state.pendingResume) {
                if (DebugLog.isEnabled() && logCount <= 20) {
                    ++logCount;
                    DebugLog.warn("http", "Current activity is not active, but save it's progress d: " + bytesRead + ", t: " + totalBytes);
                }
                // Progress is overwritten each time, so only the latest values are replayed; this
                // method does not store the callback, and resume2 skips progress while
                // state.callback is null.
                state.progress = bytesRead;
                state.total = totalBytes;
                if (!state.hasStep(4)) state.addStep(4);
            }
        }
    }
}
