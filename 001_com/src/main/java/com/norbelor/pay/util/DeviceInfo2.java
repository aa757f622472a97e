/*
 * Static helpers that gather device, network and locale values for ClientInfo, mostly by
 * delegating to DeviceUtils and NetworkUtil; each method returns whatever its delegate gives.
 */
package com.norbelor.pay.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.norbelor.lib.http.NetworkUtil;
import com.norbelor.lib.util.DeviceUtils;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo2 {

	public static int getVersionCode(Context context) {
		return DeviceUtils.getVersionCode(context);
	}

	public static String getVersionName(Context context) {
		return DeviceUtils.getSubscriberId2(context);
	}

	public static String getDeviceFingerprint(Context context) {
		// Joins Build.ID, the getImei result and the "android_id" setting with colons, e.g.
		// "ABC:123:xyz".
		return Build.ID + ":" + getImei(context) + ":" + Settings.System.getString(context.getContentResolver(), "android_id");
	}

	public static String getImei(Context context) {
		return DeviceUtils.getDeviceId2(context);
	}

	public static String getUniqueId(Context context) {
		return NetworkUtil.getNetworkType(context);
	}

	public static String getNetworkType(Context context) {
		return DeviceUtils.getSimCountryIso2(context);
	}

	public static String getLanguage2() {
		return Locale.getDefault().getLanguage();
	}

	public static String getTimeZoneInfo() {
		TimeZone timeZone = TimeZone.getDefault();
		// Short standard-time name plus id, e.g. "TimeZone CET Timezone id Europe/Paris".
		return "TimeZone " + timeZone.getDisplayName(false, 0) + " Timezone id " + timeZone.getID();
	}
}
