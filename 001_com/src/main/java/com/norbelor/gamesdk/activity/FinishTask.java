/*
 * Runnable whose run finishes the activity it was built with.
 */
package com.norbelor.gamesdk.activity;

class FinishTask implements Runnable{
	final GameRunnerBaseActivity activity;
	FinishTask(GameRunnerBaseActivity destination){
		activity=destination;
	}
	@Override
	public void run() {
		activity.finish();
	}
}
