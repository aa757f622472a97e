/*
 * Reads device, app and network attributes used in ad requests. The getters that query system
 * services catch any Throwable, log it and return "" or "none" in its place. The advertising id is
 * the one value fetched on another thread: init starts a lookup whose success stores the id in the
 * shared static gaid, which getGaid() and getUserId then return. Until a lookup succeeds gaid
 * stays "", and each init call starts a new lookup.
 */
package com.dormetix.sdk.interstitial.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.security.MessageDigest;

public class DeviceInfo {
    /**
     * Receives the result of getGaid(Context, Callback); both methods run on the lookup's
     * background thread, not the caller's.
     */
    public static abstract class Callback {
        public abstract void onFailed(DeviceInfoException exception);

        public abstract void onSuccess(Object resp);
    }

    public static class DeviceInfoException extends Exception {
        public DeviceInfoException(Throwable e) {
            super(e);
        }
    }

    /**
     * Shared cache set only by init's success callback; "" means no lookup has succeeded yet.
     */
    protected static String gaid = "";

    public static String getAndroidId(Context ctx) {
        String id;
        try {
            // Any failure while reading the "android_id" setting yields "".
            id = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
        } catch (Throwable e) {
            L.e("get android id failed", e);
            id = "";
        }
        return id;
    }

    public static String getBuildBrand() {
        return Build.BRAND;
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getDeviceId(Context ctx) {
        String deviceId;
        try {
            // Without phone permission or the service, these telephony calls throw, and the catch
            // turns that into "".
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService("phone");
            deviceId = telephonyManager.getDeviceId();
        } catch (Throwable e) {
            L.e("get device id failed", e);
            deviceId = "";
        }
        return deviceId;
    }

    public static String getGaid() {
        return gaid;
    }

    public static void getGaid(final Context ctx, final Callback callback) {
        // Runs on a new thread because the advertising id lookup blocks and cannot run on the main
        // thread; it hands the id to callback and does not itself write the cached gaid.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String gaid = AdvertisingIdClient.getAdvertisingIdInfo(ctx).getId();
                    L.d("got gaid " + gaid);
                    callback.onSuccess(gaid);
                } catch (Throwable e) {
                    L.e("get gaid failed", e);
                    callback.onFailed(new DeviceInfoException(e));
                }
            }
        }).start();
    }

    public static String getImsi(Context ctx) {
        String imsi;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService("phone");
            imsi = telephonyManager.getSubscriberId();
        } catch (Throwable e) {
            L.e("get imsi failed", e);
            imsi = "";
        }
        return imsi;
    }

    public static String getPackageName(Context ctx) {
        String pkg;
        try {
            pkg = ctx.getPackageName();
        } catch (Throwable e) {
            L.e("get package name failed", e);
            pkg = "";
        }
        return pkg;
    }


    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String[] getSignatures(Context ctx) {
        String[] signatures;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 64);
            signatures = new String[packageInfo.signatures.length];
            int i = 0;
            for (Signature sign : packageInfo.signatures) {
                int next = i + 1;
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sign.toByteArray());
                // Each signing certificate is hashed and Base64-encoded; trim() drops the trailing
                // line break the encoding can add.
                signatures[i] = Base64.encodeToString(md.digest(), 0).trim();
                i = next;
            }
        } catch (Throwable e) {
            L.e("get signatures failed", e);
            // On any failure the result is a one-element array holding "", so callers can still
            // index [0].
            signatures = new String[]{""};
        }
        return signatures;
    }

    public static int getVersionCode(Context context) {
        // Stays 0 when the lookup fails; only NameNotFoundException is caught, so other exceptions
        // propagate.
        int verCode = 0;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            L.e("get version code failed", e);
        }
        return verCode;
    }

    public static String getVersionName(Context context) {
        String verName;
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            L.e("get version name failed", e);
            // Only a missing package falls back to "".
            verName = "";
        }
        return verName;
    }

    public static String getWifiIp(Context ctx) {
        String ip;
        try {
            WifiInfo connectionInfo = ((WifiManager) ctx.getSystemService("wifi")).getConnectionInfo();
            // getIpAddress packs the address into an int with the first octet in the low byte;
            // intToIp unpacks it.
            ip = intToIp(connectionInfo.getIpAddress());
        } catch (Throwable e) {
            L.e("get wifi ip failed", e);
            ip = "";
        }
        return ip;
    }

    public static void init(Context ctx) {
        // The check and the assignment happen on different threads, so calls made before a lookup
        // finishes each start another one.
        if (TextUtils.isEmpty(gaid)) {
            getGaid(ctx, new Callback() {
                // A failed lookup leaves gaid as "", so the next init retries.
                @Override
                public void onFailed(DeviceInfoException exception) {

                }

                @Override
                public void onSuccess(Object resp) {
                    DeviceInfo.gaid = (String) resp;
                }
            });
        }
    }

    protected static String intToIp(int inetAddress) {
        // Octets are taken from the low byte up, and & 255 after each shift discards sign bits
        // from >>; e.g. 0x0100A8C0 gives 192.168.0.1.
        return new StringBuilder(String.valueOf(inetAddress & 255)).append(".").append(inetAddress >> 8 & 255).append(".").append(inetAddress >> 16 & 255).append(".").append(inetAddress >> 24 & 255).toString();
    }

    public static boolean pkgExists(String pkg, Context ctx) {
        // Only NameNotFoundException maps to false; the package manager call itself is not
        // guarded.
        PackageManager packageManager = ctx.getPackageManager();
        try {
            packageManager.getPackageInfo(pkg, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static DisplayMetrics getDM(Context ctx) {
        return ctx.getResources().getDisplayMetrics();
    }

    /**
     * "l" for landscape, "p" otherwise.
     */
    public static String getOrientation(Context ctx) {
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
    }

    public static String getLocale(Context ctx) {
        return ctx.getResources().getConfiguration().locale.toString();
    }

    /**
     * The advertising id is the user id the ad server knows; "" until it has been read.
     */
    public static String getUserId(Context ctx) {
        // init does not wait, so the first call can return "" and later calls return the id once
        // the background lookup has stored it.
        init(ctx);
        return gaid;
    }

    public static boolean hasGP(Context ctx) {
        return pkgExists("com.android.vending", ctx);
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetWorkType(Context ctx) {
        try {
            NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // No active network and an active but unconnected one both give "none"; every type
            // other than Wi-Fi counts as "mobile".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Throwable e) {
            L.e("get network type failed", e);
            return "none";
        }
    }
}
