/*
 * Runnable that asks the activity's runtime controller to release its progress.
 */
package com.norbelor.gamesdk.activity;

class ReleaseProgressTask implements Runnable{
	final GameRunnerBaseActivity activity;
	ReleaseProgressTask(GameRunnerBaseActivity destination){
		activity=destination;
	}
	@Override
	public void run() {
		activity.runtimeController.releaseProgress();
	}
}
