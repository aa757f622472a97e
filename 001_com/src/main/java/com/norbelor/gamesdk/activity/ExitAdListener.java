/*
 * Tracks the exit interstitial ad for the game activity, keeping exitDelayed true while the ad is
 * on screen. On dismissal the game finishes at once if exit was already requested. Otherwise
 * finishing is posted to the main looper one second later and the runtime controller is told the
 * ad closed. An ad error is logged and finishes the game immediately.
 */
package com.norbelor.gamesdk.activity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dormetix.sdk.interstitial.HolaAd;
import com.dormetix.sdk.interstitial.HolaAdError;
import com.dormetix.sdk.interstitial.HolaInterstitialAdListener;

class ExitAdListener extends HolaInterstitialAdListener {
	final GameRunnerBaseActivity activity;
	ExitAdListener(GameRunnerBaseActivity destination){
		activity=destination;
	}

	@Override
    public void onDisplayed(HolaAd ad) {
        super.onDisplayed(ad);
        activity.exitDelayed=true;
    }

    @Override
    public void onDismissed(HolaAd ad) {
        super.onDismissed(ad);
        activity.exitDelayed=false;
        if(activity.exitRequested){
        	activity.finishGame();
        }else {
        	new Handler(Looper.getMainLooper()).postDelayed(new ExitAdDelayTask(this), 1000);
            activity.runtimeController.onExitAdDismissed();
        }
    }

    @Override
    public void onError(HolaAd ad, HolaAdError e) {
        super.onError(ad, e);
        String info="onError:\n"+e.getMessage();
        Log.e("gameExitDialog", info);
        activity.finishGame();
    }
}
