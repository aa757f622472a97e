/*
 * Replays a saved success by calling notifySuccess with step 1 and no value.
 */
package com.norbelor.download2;

class ResumeSuccessTask implements Runnable {
    final ResumeState state;
    
    ResumeSuccessTask(ResumeState state) {
        this.state = state;
    }
    
    @Override
    public void run() {
        this.state.callback.notifySuccess(1, null);
    }
}
