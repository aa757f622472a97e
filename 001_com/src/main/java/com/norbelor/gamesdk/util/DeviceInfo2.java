/*
 * Builds a device id string from several sources and answers Meizu model checks from lower-cased
 * Build fields that are read once, when the class loads.
 */
package com.norbelor.gamesdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.norbelor.lib.http.NetworkUtil;
import com.norbelor.lib.util.DeviceUtils;

public class DeviceInfo2 {

	private static final String product = Build.PRODUCT.toLowerCase();
	private static final String model = Build.MODEL.toLowerCase();
	private static final String manufacturer = Build.MANUFACTURER.toLowerCase();

	public static String getDeviceId(Context ctx) {
		// 获取android id
		String id1 = "";
		try {
			id1 = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (id1 == null) {
				id1 = "";
			}
		} catch (Exception e) {
			id1 = "";
		}

		// The fallback id is cleared when it equals ANDROID_ID, so the same value is not included
		// twice.
		String id2 = getFallbackDeviceId(ctx);
		if (id2 == null) {
			id2 = "";
		}
		if (id2.equals(id1)) {
			id2 = "";
		}

		String id3 = null;
		// The MAC address is read only when one of the two ids is missing. Example: ANDROID_ID
		// "abc" and no fallback give "abc__" followed by the MAC, while two distinct ids give
		// "id1_id2_" with an empty last part.
		if (TextUtils.isEmpty(id1) || TextUtils.isEmpty(id2)) {
			id3 = NetworkUtil.getWifiMacAddress(ctx);
		}
		id3 = id3 == null ? "" : id3;
		// Both underscores are always present, so the result has three parts; if every source is
		// empty it is just "__".
		return id1 + "_" + id2 + "_" + id3;
	}

	/**
	 * 获取设备id
	 */
	public static String getFallbackDeviceId(Context ctx) {
		return DeviceUtils.getDeviceId2(ctx);
	}

	public static boolean isMeizu() {
		return manufacturer.equals("meizu");
	}

	public static boolean isMeizuM9() {
		// Both fields must match, so a product name containing meizu_m9 paired with an unrelated
		// model is rejected.
		return product.contains("meizu_m9") && model.contains("m9");
	}

	public static boolean isMeizuMx() {
		return product.contains("meizu_mx");
	}

	public static boolean isMeizuMx2() {
		return product.contains("meizu_mx2");
	}

	public static boolean isMeizuMx3() {
		return product.contains("meizu_mx3");
	}

	public static boolean isMeizuMx4() {
		return product.contains("meizu_mx4");
	}

	public static boolean isMeizuDevice() {
		// "m1" must equal the whole trimmed product name, while the other checks match substrings.
		// The meizu_mx substring also matches mx2, mx3 and mx4.
		return isMeizu() || "m1".equals(product.trim()) || isMeizuM1Note() || isMeizuMx2() || isMeizuMx3() || isMeizuM9() || isMeizuMx4() || isMeizuMx();
	}

	public static boolean isMeizuM1Note() {
		return product.contains("m1 note");
	}
}
