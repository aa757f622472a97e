/*
 * Maps the current connection to a small integer via ConnectivityManager: Wi-Fi takes priority
 * over mobile, mobile subtypes are grouped into 2G, 3G and 4G codes, and -1 means neither is
 * connected. getNetworkType just delegates to resolveNetworkType.
 */
package com.calsario.channel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkType
{
    public static int getNetworkType(Context context)
    {
        return resolveNetworkType(context);
    }

    // -1: 无网络, 0: 未知, 1: wifi, 2: 2G, 3: 3G, 4: 4G
    @SuppressWarnings("deprecation")
    public static int resolveNetworkType(Context context)
    {
        int networkType;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo(int) is deprecated, hence the suppression. It returns null when the
        // device has no network of that type, which is why both results are null-checked.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked first and counts while still connecting, so a device with both Wi-Fi
        // and mobile connected reports 1.
        if (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
        {
            networkType = 1;
        }
        else
        {
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Mobile data must also report isAvailable before its subtype is read.
            if (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnectedOrConnecting())
            {
                switch (mobileInfo.getSubtype())
                {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = 2;
                        break;

                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    // IWLAN is grouped with the 3G subtypes here.
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        networkType = 3;
                        break;

                    // Only LTE maps to 4. Any subtype not listed here, newer generations included,
                    // falls to the default and yields 0.
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = 4;
                        break;

                    default:
                        networkType = 0;
                        break;
                }
            }
            else
            {
                // Neither Wi-Fi nor mobile is connected or connecting.
                networkType = -1;
            }
        }
        return networkType;
    }
}
