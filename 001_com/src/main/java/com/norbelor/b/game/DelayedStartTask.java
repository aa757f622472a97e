/*
 * Worker-thread runnable that waits out an executor's start delay and then resumes it, unless the
 * executor was stopped in the meantime.
 */
package com.norbelor.b.game;

import com.norbelor.common.DebugLog;

class DelayedStartTask implements Runnable {

    final DownloadExecutor executor;

    @Override
    public void run() {
        try {
            Thread.sleep(executor.delayMillis);
            // Zeroed after a full sleep so later start2 calls skip the delay; an interrupted sleep
            // leaves it set.
            executor.delayMillis = 0;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!executor.stopped) {
            executor.resume();
        } else {
            if (DebugLog.isEnabled()) {
                DebugLog.d("http", "executor start() fail, the task has be stoped. ");
            }
        }
    }

    DelayedStartTask(DownloadExecutor executor){
        this.executor = executor;
    }
}
