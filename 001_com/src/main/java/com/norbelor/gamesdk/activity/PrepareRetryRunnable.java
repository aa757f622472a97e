/*
 * Calls onGameLaunch again when posted after a failed runtime preparation, restarting the launch
 * flow.
 */
package com.norbelor.gamesdk.activity;

class PrepareRetryRunnable implements Runnable {

    final PrepareRuntimeListener owner;

    PrepareRetryRunnable(PrepareRuntimeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.onGameLaunch();
    }
}
