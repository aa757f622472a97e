/*
 * Answers connectivity questions using the ConnectivityManager and WifiManager system services.
 * Predicates that take a NetworkInfo treat null as not connected. Each Context overload first
 * fetches the active network through getActiveNetworkInfo2 and then delegates, so a device with no
 * active network gives false or null. getNetworkClass instead reads the Wi-Fi and mobile entries
 * directly and maps them to small integer classes.
 */
package com.norbelor.lib.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络工具类
 */
public class NetworkUtil {
    public static String getNetworkType(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo2(context);
        // Null when there is no active network, otherwise that network's type name.
        return networkInfo != null ? networkInfo.getTypeName() : null;
    }

    /** 返回无线局域网 MAC 地址 */
    public static String getWifiMacAddress(Context context) {
        String macAddress = null;
        // Any exception while reading Wi-Fi state, including a null service, gives null.
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            macAddress = info != null ? info.getMacAddress() : null;
        } catch (Exception e) {
        }
        return macAddress;
    }

    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        // getActiveNetworkInfo returns null when no network is active; callers pass it to the
        // null-safe predicates below.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
    }

    public static boolean isMobileNetwork(NetworkInfo info) {
        // Mobile requires a fully connected state, while isWifiNetwork also accepts a network that
        // is still connecting.
        return isConnected(info) && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobileConnected(Context context) {
        return isMobileNetwork(getActiveNetworkInfo2(context));
    }

    public static boolean isWifiConnected(Context context) {
        return isWifiNetwork(getActiveNetworkInfo2(context));
    }

    public static boolean isWifiNetwork(NetworkInfo info) {
        return isConnectedOrConnecting(info) && ConnectivityManager.TYPE_WIFI == info.getType();
    }

    public static boolean isConnected(NetworkInfo info) {
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(getActiveNetworkInfo2(context));
    }

    public static boolean isNetworkConnectedOrConnecting(Context context) {
        return isConnectedOrConnecting(getActiveNetworkInfo2(context));
    }

    public static boolean isConnectedOrConnecting(NetworkInfo info) {
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * 网络类别：1 WIFI，2 2G，3 3G，4 4G，0 未知，-1 未连接
     */
    public static int getNetworkClass(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked first, so it wins when both Wi-Fi and mobile are up.
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnectedOrConnecting()) {
            return 1; // NETWORK_CLASS_WIFI
        }
        NetworkInfo teleConnNetworkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Mobile must also report itself as available. A connected mobile entry whose subtype is
        // not listed below, e.g. NETWORK_TYPE_HSPAP, returns 0.
        if (teleConnNetworkInfo != null && teleConnNetworkInfo.isAvailable() && teleConnNetworkInfo.isConnectedOrConnecting()) {
            switch (teleConnNetworkInfo.getSubtype()) {
            /* 3G */
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                // IWLAN is grouped with the 3G subtypes and so returns 3.
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return 3; // NETWORK_CLASS_3_G
            /* 4G */
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4; // NETWORK_CLASS_4_G
            /* 2G */
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 2; // NETWORK_CLASS_2_G
            /* Unknown */
                default:
                    return 0; // NETWORK_CLASS_UNKNOWN
            }
        }
        // Reached when neither Wi-Fi nor an available mobile network is connected or connecting,
        // including when both entries are null.
        return -1; // NETWORK_CLASS_NOT_CONNECTED
    }
}
