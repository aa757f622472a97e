/*
 * Runnable that starts loading the activity's interstitial ad.
 */
package com.norbelor.gamesdk.activity;

class LoaderTask implements Runnable{
	final GameRunnerBaseActivity activity;
	LoaderTask(GameRunnerBaseActivity destination){
		activity=destination;
	}
	@Override
	public void run() {
		activity.interstitialAd.load();
	}
}
