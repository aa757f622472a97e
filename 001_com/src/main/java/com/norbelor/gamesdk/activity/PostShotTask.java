/*
 * Runnable that confirms exit on the activity it was built with.
 */
package com.norbelor.gamesdk.activity;

class PostShotTask implements Runnable{
	final GameRunnerBaseActivity activity;
	PostShotTask(GameRunnerBaseActivity destination){
		activity=destination;
	}
	@Override
	public void run() {
		activity.onConfirmExit();
	}
}
