/*
 * Reads device identifiers and screen size from Android system services. getDeviceKey joins the
 * Android ID, the IMEI and, when either of those is blank, the Wi-Fi MAC into one
 * underscore-separated string. getSimInfo joins the SIM serial and subscriber id, capped at 61
 * characters. Lookup failures are caught and leave empty parts. Both strings feed LoginTask's
 * parameters, and getDeviceKey also feeds RequestSigner's headers.
 */
package com.norbelor.account.request;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.norbelor.lib.http.NetworkUtil;

public class DeviceInfo2 {

    public static final int encodingVersion = 2;
    private static final byte[] scratchBuffer = new byte[1024];
    private static long lastCheckTime = -1;
    private static final String productLower = Build.PRODUCT.toLowerCase();
    private static final String modelLower = Build.MODEL.toLowerCase();
    private static final String manufacturerLower = Build.MANUFACTURER.toLowerCase();

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Uses the deprecated Display getter, which returns the default display's width in pixels;
        // the height getter below works the same way.
        return wm.getDefaultDisplay().getWidth();
    }
    
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static String getDeviceKey(Context context) {

        String androidIdStr = "";
        try {
            // If the lookup throws, the value stays empty. A null result is mapped to empty just
            // below.
            androidIdStr = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        if (androidIdStr == null) {
            androidIdStr = "";
        }

        String imei = getImei(context);
        if (imei == null) {
            imei = "";
        }

        // An IMEI equal to the Android ID is dropped, so the same value is not sent twice; two
        // empty values also land here.
        if (imei.equals(androidIdStr)) {
            imei = "";
        }

        String mac = null;
        // The MAC is looked up only when a part is missing. Example: Android ID "abc" and IMEI ""
        // give "abc__" followed by the MAC.
        if (TextUtils.isEmpty(androidIdStr) || TextUtils.isEmpty(imei)) {
            mac = NetworkUtil.getWifiMacAddress(context);
        }

        // The result always has two underscores; with every part empty it is "__".
        return new StringBuilder().append(androidIdStr).append("_").append(imei).append("_").append(mac == null ? "" : mac)
                .toString();
    }

    public static String getImei(Context context) {
        String imei = "";

        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A throw, such as a missing permission, leaves "", while a null return passes
            // through; getDeviceKey maps null to empty.
            imei = manager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei;
    }
    
    public static String getSimInfo(Context context){
        String simInfo="";
        try{
            TelephonyManager simManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = simManager.getSimSerialNumber();
            String subId = simManager.getSubscriberId();
            
            // Null parts become empty, so the joined value is at least "_".
            if(imsi == null)
                imsi = "";

            if(subId == null)
                subId = "";
            
            simInfo = imsi + "_" + subId;
            // Example: a 70-character join keeps its first 61 characters.
            if(simInfo.length() > 61){
                simInfo = simInfo.substring(0, 61);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        return simInfo;
    }

    /**
     * True only on a Samsung device below API 19 whose model or device is "m0". The OnePlus clause
     * is then always satisfied, because the maker is Samsung.
     */
    public static final boolean needsSamsungWorkaround = (!Build.MANUFACTURER.equalsIgnoreCase("OnePlus") || (!Build.MODEL.equals("A0001") && !Build.DEVICE.equals("A0001")))
            && Build.VERSION.SDK_INT < 19 && Build.MANUFACTURER.equalsIgnoreCase("samsung")
            && (Build.MODEL.equals("m0") || Build.DEVICE.equals("m0"));

}
