/*
 * Declares what an ad and commerce service offers a host activity: showing, hiding and preloading
 * ad placements, ordering and buying products, querying items, recording events and sharing. Every
 * method takes the calling Activity. Methods that accept a ResultCallback report their outcome
 * through its onSuccess or onError. The rest return nothing, except isAdReady and getConfig, which
 * return a value directly.
 */
package com.dormetix.sdk.b.b.callback;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;

import com.dormetix.sdk.b.b.error.ApiException;
import com.dormetix.sdk.b.b.model.AdConfig;

public interface AdApi {

	void showAd(Activity activity, String placement);

	void showAdWithTag(Activity activity, String placement, String tag);

	void loadAdConfig(Activity activity, String placement, boolean reload,
			ResultCallback cb);

	AdConfig getConfig();

	boolean isAdReady(Activity activity, String placement);

	/**
	 * The only method declared to throw ApiException, so callers must catch it rather than wait
	 * for a callback.
	 */
	void requestOrder(Activity activity, String productId,
			String easyPayExtra, String extra) throws ApiException;
	

	void requestPurchase(Activity activity, String provider, String pid, String currency,
			int price, String params, ResultCallback cb);
	
	void payWithCallback(Activity activity, String productId, String easyPayExtra,
			String extra, String provider, String params, ResultCallback cb);


	void recordEvent(Activity act, String cat, String action, String label,
			String value, String params, long duration);

	void share(Activity activity, String gameKey, String title, String description,
			String shareUrl, String imageUrl, String imagePath);

	void reportEvent(Activity activity, String placement, String productId, HashMap params);
	
	void queryItems(Activity activity, String provider, String currency,
			List pids, ResultCallback cb);
	
	void hideAd(Activity activity, String pid);
	
	void hideAdWithCallback(Activity activity, String pid, ResultCallback cb);
	
	void showInterstitial(Activity activity, String pid, int width, int height, boolean closable, ResultCallback cb);

	/**
	 * Takes no ResultCallback, so the caller learns nothing of the outcome.
	 */
	void showBannerNoop(Activity activity, String pid, int width, int height, int gravity);
	
	void showBannerWithCallback(Activity activity, String pid, int width, int height, int gravity, ResultCallback cb);
}
