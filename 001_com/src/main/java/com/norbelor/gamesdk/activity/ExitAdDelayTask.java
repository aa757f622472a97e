/*
 * Runnable that finishes the game of the activity held by the given exit-ad listener.
 */
package com.norbelor.gamesdk.activity;

class ExitAdDelayTask implements Runnable{
	final ExitAdListener owner;
	ExitAdDelayTask(ExitAdListener listener){
		owner=listener;
	}
	@Override
	public void run() {
		owner.activity.finishGame();
	}
}
