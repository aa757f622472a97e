/*
 * Replays a saved failure by calling notifyFail with code 1 and the saved error message.
 */
package com.norbelor.download2;

class ResumeFailTask implements Runnable {
    final ResumeState state;
    
    ResumeFailTask(ResumeState state) {
        this.state = state;
    }
    
    @Override
    public void run() {
        this.state.callback.notifyFail(1, this.state.errorMessage);
    }
}
