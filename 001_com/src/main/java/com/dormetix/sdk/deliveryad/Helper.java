/*
 * Builds the ad info request URL from app and device attributes, and offers small threading and
 * string helpers.
 */
package com.dormetix.sdk.deliveryad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dormetix.sdk.interstitial.internal.DeviceInfo;
import com.dormetix.sdk.deliveryad.internal.http.UrlQuery;

public class Helper {
	private static String AD_INFO_API = "https://i.adserver.example/interstitial";
	private static String APP_ID = "YOUR_APP_ID";
	
	/**
	 * Collects the app id, platform, version, placement, user and device ids, locale, OS version,
	 * and screen size as width x height (for example 1080x1920). It also adds orientation, the gp
	 * flag as 1 or 0 from DeviceInfo.hasGP, model, brand, network type and offer type.
	 */
	private static UrlQuery makeAdInfoUrl(Context context, String placementIdOrName, String offerType) {
		UrlQuery query = new UrlQuery();
		query.add("app_id", APP_ID);
		query.add("platform", "android");
		query.add("app_version", DeviceInfo.getVersionCode(context)+"");
		query.add("placement", placementIdOrName);
		query.add("user_id", DeviceInfo.getUserId(context));
		query.add("package_name", DeviceInfo.getPackageName(context));
		query.add("uuid", DeviceInfo.getAndroidId(context));
		query.add("device_id", DeviceInfo.getDeviceId(context));
		query.add("locale", DeviceInfo.getLocale(context));
		query.add("osv", DeviceInfo.getBuildVersion());
		query.add("sdk_version", "1040");
		query.add("screen", DeviceInfo.getDM(context).widthPixels + "x" + DeviceInfo.getDM(context).heightPixels);
		query.add("orient", DeviceInfo.getOrientation(context));
		query.add("gp", DeviceInfo.hasGP(context) ? "1" : "0");
		query.add("model", DeviceInfo.getBuildModel());
		query.add("brand", DeviceInfo.getBuildBrand());
		query.add("network", DeviceInfo.getNetWorkType(context));
		query.add("offer_type", offerType);

		return query;
	}
	
	public static String getAdInfoUrl(Context context, String placementIdOrName, String offerType) {
		return makeAdInfoUrl(context, placementIdOrName, offerType).appendToUrl(AD_INFO_API);
	}

	/**
	 * Starts a new, unpooled thread on every call.
	 */
	public static void runOnNewThread(Runnable r) {
		new Thread(r).start();
	}
	
	/**
	 * Posts to the main looper, so r runs later even when called from the main thread.
	 */
	public static void runOnUiThread(Runnable r) {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(r);
	}

	/**
	 * A null object becomes an empty string.
	 */
	public static String toStr(Object o) {
		return o != null ? o.toString() : "";
	}
}
