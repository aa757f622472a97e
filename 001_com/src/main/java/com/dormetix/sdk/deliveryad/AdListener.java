/*
 * Abstract ad event listener in which every callback has a default body that only logs the event;
 * subclasses override the ones they need.
 */
package com.dormetix.sdk.deliveryad;

public abstract class AdListener {

	public void onLoaded(Ad loadedAd) {
		// Helper.toStr turns a null ad into an empty string instead of failing.
		L.d("AdListener.onLoaded\nad: " + Helper.toStr(loadedAd));
	}
	
	public void onError(Ad errorAd, AdError error) {
		L.d("AdListener.onError\nad: " + Helper.toStr(errorAd) + "\n" + 
	                         "error: " + error.getCode() + ", " + error.getMessage());
	}
	
	public void onDisplayed(Ad ad) {
		L.d("AdListener.onDisplayed\nad: " + Helper.toStr(ad));
	}
	
	public void onDismissed(Ad ad) {
		L.d("AdListener.onDismissed\nad: " + Helper.toStr(ad));
	}
	
	public void onClicked(Ad ad) {
		L.d("AdListener.onClicked\nad: " + Helper.toStr(ad));
	}
}
