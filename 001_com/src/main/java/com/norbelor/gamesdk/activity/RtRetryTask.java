/*
 * Runnable that relaunches the game on the activity held by the given load listener.
 */
package com.norbelor.gamesdk.activity;

class RtRetryTask implements Runnable{
	final RtLoadListener owner;
	RtRetryTask(RtLoadListener listener){
		owner=listener;
	}
	@Override
	public void run() {
		owner.activity.onGameLaunch();
	}
}
