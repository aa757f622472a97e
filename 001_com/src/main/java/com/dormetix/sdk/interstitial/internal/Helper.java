/*
 * Static helpers for the interstitial code. appendInfoToUrl adds device and app fields from
 * DeviceInfo to a URL, taking its context from Sdk. The last ad-close time is stored in and read
 * from the "ad_sp" preferences. Tasks can be started on a new thread or posted to the main looper.
 */
package com.dormetix.sdk.interstitial.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dormetix.sdk.interstitial.internal.http.UrlQuery;

import java.util.UUID;

public class Helper {

    /**
     * Needs Sdk.setContext to have run first: getVersionCode and getVersionName catch only
     * NameNotFoundException, so a null context from Sdk.getContext() throws there. Each call adds
     * a fresh random request id, and __gaid is the cached value, possibly "".
     */
    public static String appendInfoToUrl(String url) {
        UrlQuery urlQuery = new UrlQuery();
        urlQuery.add("__request_id", toStr(UUID.randomUUID()));
        urlQuery.add("__model", DeviceInfo.getBuildModel());
        urlQuery.add("__brand", DeviceInfo.getBuildBrand());
        urlQuery.add("__sdk_ver", "1240");
        urlQuery.add("__android_sdk_ver", "" + DeviceInfo.getSdkVersion());
        urlQuery.add("__imsi", DeviceInfo.getImsi(Sdk.getContext()));
        urlQuery.add("__wifi_ip", DeviceInfo.getWifiIp(Sdk.getContext()));
        urlQuery.add("__pkg", DeviceInfo.getPackageName(Sdk.getContext()));
        urlQuery.add("__ver_code", "" + DeviceInfo.getVersionCode(Sdk.getContext()));
        urlQuery.add("__ver_name", DeviceInfo.getVersionName(Sdk.getContext()));
        urlQuery.add("__device_id", DeviceInfo.getDeviceId(Sdk.getContext()));
        urlQuery.add("__android_id", DeviceInfo.getAndroidId(Sdk.getContext()));
        urlQuery.add("__gaid", DeviceInfo.getGaid());
        // On failure getSignatures returns one empty entry, so [0] exists in that case.
        urlQuery.add("__sign", "" + DeviceInfo.getSignatures(Sdk.getContext())[0]);
        return urlQuery.appendToUrl(url);
    }

    public static long getAdLastCloseTime(Context ctx) {
        // Returns 0 when no close time has been stored yet.
        return ctx.getSharedPreferences("ad_sp", Context.MODE_PRIVATE).getLong("ad_last_close_time", 0);
    }

    public static void runOnNewThread(Runnable task) {
        new Thread(task).start();
    }

    public static void runOnUiThread(Runnable task) {
        // The task always runs later on the main thread, never inside this call, even if the
        // caller is already on it.
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void setAdLastCloseTime(Context context, long closeTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ad_sp", Context.MODE_PRIVATE).edit();
        editor.putLong("ad_last_close_time", closeTime);
        // commit writes synchronously, so the value is stored before this returns.
        editor.commit();
    }


    public static String toStr(Object o) {
        // Maps null to "" and anything else to its toString().
        return o != null ? o.toString() : "";
    }
}
