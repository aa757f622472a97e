/*
 * Runnable that calls the activity's onDestroy directly on whichever thread runs it.
 */
package com.norbelor.gamesdk.activity;

class DestroyTask implements Runnable{
	final GameRunnerBaseActivity activity;
	DestroyTask(GameRunnerBaseActivity destination){
		activity=destination;
	}
	@Override
	public void run() {
		activity.onDestroy();
	}
}
