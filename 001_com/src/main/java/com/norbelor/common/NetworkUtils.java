/*
 * Answers connectivity questions through ConnectivityManager. The helpers test the active network
 * for a completed connection or for Wi-Fi, and getNetworkType sorts the current link into -1, 0,
 * 1, 2, 3 or 4. The Context overloads only fetch the active NetworkInfo and pass it to the
 * NetworkInfo checks.
 */
package com.norbelor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static NetworkInfo getActiveNetworkInfo(Context context){
        // getActiveNetworkInfo returns null when no network is active, and isConnected treats that
        // as disconnected.
        return ((ConnectivityManager)(context.getSystemService(
                Context.CONNECTIVITY_SERVICE))).getActiveNetworkInfo();
    }

    public static boolean isWifiNetwork(NetworkInfo networkInfo){
        return isConnected(networkInfo) &&
                ConnectivityManager.TYPE_WIFI == networkInfo.getType();
    }

    public static boolean isWifiConnected(Context context) {
        return isWifiNetwork(getActiveNetworkInfo(context));
    }

    public static boolean isConnected(NetworkInfo networkInfo){
        // Both the connected flag and the CONNECTED state must hold; a null info returns false
        // before either call is made.
        return networkInfo != null && networkInfo.isConnected() &&
                networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    public static boolean isNetworkConnected(Context context){
        return isConnected(getActiveNetworkInfo(context));
    }

    /**
     * 获取网络类型，可区分2，3，4g
     *
     * @param context 上下文
     * @return 网络类型 -1网络不可用,0未知,1,Wifi,2,2g,3,3g,4,4g
     */
    public static int getNetworkType(Context context) {
        //获得ConnectivityManager对象
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 先判断wifi
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Wi-Fi that is still connecting already counts as type 1, and it takes precedence over
        // any mobile link.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return 1;
        }

        //再判断GPRS
        networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()) {

            // The case values match the TelephonyManager NETWORK_TYPE constants: subtype 13 gives
            // 4 and subtype 8 gives 3, while an unlisted subtype such as 0 falls to default and
            // gives 0.
            int mNetworkType = networkInfo.getSubtype(); //不同的数字表示不同的网络类型
            switch (mNetworkType) {
                case 4://GPRS_TYPE_CDMA
                case 7://GPRS_TYPE_1xRTT
                case 11://GPRS_TYPE_IDEN
                case 1://GPRS_TYPE_GPRS
                case 2://GPRS_TYPE_EDGE
                    //国内2G网络
                    return 2;

                case 3://GPRS_TYPE_UMTS
                case 5://GPRS_TYPE_EVDO_0
                case 6://GPRS_TYPE_EVDO_A
                case 8://GPRS_TYPE_HSDPA
                case 9://GPRS_TYPE_HSUPA
                case 10://GPRS_TYPE_HSPA
                case 18://GPRS_TYPE_IWLAN
                case 12://GPRS_TYPE_EVDO_B
                case 14://GPRS_TYPE_EHRPD
                case 15://GPRS_TYPE_HSPAP
                case 17://GPRS_TYPE_TD_SCDMA
                    // 国内3G网络
                    return 3;
                case 13://GPRS_TYPE_LTE
                    return 4;
                default:
                    return 0;
            }
        }

        return -1;
    }
}
