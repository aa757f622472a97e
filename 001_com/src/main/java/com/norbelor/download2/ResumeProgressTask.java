/*
 * Replays the saved progress and total to the callback, reporting zero as the elapsed time.
 */
package com.norbelor.download2;

class ResumeProgressTask implements Runnable {
    final ResumeState state;
    
    ResumeProgressTask(ResumeState state) {
        this.state = state;
    }
    
    @Override
    public void run() {
        this.state.callback.notifyProgress(this.state.progress, this.state.total, 0L);
    }
}
