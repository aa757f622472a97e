/*
 * Calls finish on the given activity when run, so a finish can be queued on a handler or thread.
 */
package com.norbelor.gamesdk.activity;

class FinishActivityRunnable implements Runnable {

    final GameRunnerBaseActivity activity;

    FinishActivityRunnable(GameRunnerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
