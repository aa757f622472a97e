/*
 * Provides default exit-prompt callbacks that log the choice and forward it to the given ad,
 * skipping a null ad.
 */
package com.dormetix.sdk.deliveryad;

public abstract class ExitGameListener {

	public void onClickCancel(HolaExitAd ad) {
		L.d("退出广告点击了取消");
		if (ad != null) {
			ad.onClickCancel();
		}
	}

	public void onClickFinish(HolaExitAd ad) {
		L.d("退出广告点击了确定退出");
		if (ad != null) {
			ad.onClickFinish();
		}
	}
}
