/*
 * Records, per activity, which load events arrived while it was inactive, so resume2 can replay
 * them later on the main thread through the Resume tasks.
 */
package com.norbelor.download2;

import android.os.Handler;
import android.os.Looper;

import com.norbelor.common.DebugLog;

class ResumeState {
    int activityId;
    boolean pendingResume;
    /**
     * Bit set of steps seen: 1 success, 2 fail, 4 progress; addStep ORs bits in, so a repeated
     * step changes nothing.
     */
    int stepFlags;
    int extraFlags;
    RtCallback callback;    
    
    long progress;
    long total;
    String errorMessage;
    
    final int stepSuccess = 1;
    final int stepFail = 2;
    final int stepProgress = 4;
    
    void addStep(int step) {
        this.stepFlags |= step;
    }
    
    boolean hasStep(int step) {
        return (this.stepFlags & step) > 0;
    }
    
    /**
     * Clears the saved steps and data but leaves activityId and extraFlags as they are; total
     * restarts at 1.
     */
    void reset() {
        this.pendingResume = false;
        this.stepFlags = 0;
        this.callback = null;
        this.progress = 0L;
        this.total = 1L;
        this.errorMessage = null;
    }
    
    void resume2() {
        if (DebugLog.isEnabled()) {
            DebugLog.warn("http", "Current activity is not active, call resume() after from saved steps.");
        }
        Handler handler = new Handler(Looper.getMainLooper());
        // Example: flags 5 (progress and fail) post progress at 50 ms and fail at 150 ms; success
        // is chosen over fail when both are set.
        int delay = 50;
        if (this.hasStep(this.stepProgress) && this.callback != null) {
            handler.postDelayed(new ResumeProgressTask(this), delay);
            delay += 100;
        }
        if (this.hasStep(this.stepSuccess) && this.callback != null) {
            handler.postDelayed(new ResumeSuccessTask(this), delay);
        } else if (this.hasStep(this.stepFail) && this.callback != null) {
            handler.postDelayed(new ResumeFailTask(this), delay);
        }
    }
}
