package com.calsario.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Device facts, converters and the event-config and payload formats of the channel SDK.
 *
 * An event's config (one entry of the server's "keys" object, by event name) is a JSON object:
 * "enable" (0 drops the event, default 1), "interval" (ms between sends, 0 sends at the next
 * flush) and "net" (the eventNet value, see Config.tableNames).
 */
class Utils {

    static String getAuthority(Context context) {
        return context.getPackageName() + ".channel";
    }

    static Uri buildUri(Context context, String table) {
        return Uri.parse("content://" + getAuthority(context) + "/" + table);
    }

    /**
     * The IMEI where it may be read, else the Android id, else "".
     */
    @SuppressLint({ "MissingPermission", "HardwareIds" })
    static String getDeviceId(Context context) {
        String id = null;
        try {
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            ChannelLog.logDebug("Channel_Utils", "getDeviceId: " + e);
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    @SuppressLint({ "MissingPermission", "HardwareIds" })
    static String getImsi(Context context) {
        String imsi = null;
        try {
            imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            ChannelLog.logDebug("Channel_Utils", "getImsi: " + e);
        }
        return imsi == null ? "" : imsi;
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    static String getPackageLabel(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return "";
        }
    }

    static int getSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    static float getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    static String getLocale() {
        return Locale.getDefault().toString();
    }

    static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * -1 no network, 0 unknown, 1 wifi, 2 2G, 3 3G, 4 4G.
     */
    static int getNetworkType(Context context) {
        return NetworkType.getNetworkType(context);
    }

    static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** 0 for null or a value that is no number. */
    static int parseInt(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int parseFlag(String s) {
        return parseInt(s);
    }

    static int toInt(String s) {
        return parseInt(s);
    }

    /** 0 for null or a value that is no number. */
    static long toLong(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0L : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The server's clock minus this device's, stored after each accepted upload. */
    static long getTimeOffset(Context context) {
        return toLong(CacheStore.getValue(context, "sql_offset_time"));
    }

    static boolean isValidConfig(JSONObject config) {
        return config != null && config.optInt("enable", 1) != 0;
    }

    static long getInterval(JSONObject config) {
        return Math.max(config.optLong("interval"), 0L);
    }

    static int getEventNet(JSONObject config) {
        return config.optInt("net");
    }

    static Map parseKeyMap(String keys) {
        return parseConfig(keys);
    }

    /**
     * The server's "keys" object as event name to that event's config text.
     */
    static HashMap<String, String> parseConfig(String keys) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(keys)) {
            return map;
        }
        try {
            JSONObject o = new JSONObject(keys);
            Iterator<String> it = o.keys();
            while (it.hasNext()) {
                String name = it.next();
                map.put(name, o.optString(name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    static boolean isBlankValue(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value) || "{}".equals(value);
    }

    /**
     * A list of maps as a JSON array of objects.
     */
    static String toJoinedString(List list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Object o : list) {
                array.put(o instanceof Map ? new JSONObject((Map) o) : o);
            }
        }
        return array.toString();
    }

    static String toJsonString(Map map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    /** The asset's text, or null when it cannot be read. */
    static String readAsset(String name, Resources resources) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** The same shape as the pinfo object of hola.conf. */
    static String buildPinfo(String productId, String channelId) {
        try {
            return new JSONObject().put("productId", productId).put("channelId", channelId).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One line of the upload: the event as a JSON object with "sign", Encoder.sign of
     * type|time|code|name|value under the event name.
     */
    static String signEvent(int type, long time, int code, String name, String value, String ext) {
        try {
            JSONObject o = new JSONObject();
            o.put("type", type);
            o.put("time", time);
            o.put("code", code);
            o.put("name", name);
            o.put("value", value);
            o.put("ext", TextUtils.isEmpty(ext) ? "{}" : ext);
            o.put("sign", Encoder.sign(type + "|" + time + "|" + code + "|" + name + "|" + value, name));
            return o.toString() + "\n";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
