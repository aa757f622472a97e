/*
 * Runnable that calls finishGame on the activity it was built with.
 */
package com.norbelor.gamesdk.activity;

class ExitDialogTask implements Runnable{
	final GameRunnerBaseActivity activity;
	ExitDialogTask(GameRunnerBaseActivity destination){
		activity=destination;
	}
	@Override
	public void run() {
		activity.finishGame();
	}
}
