/*
 * Static front for the app's analytics: init configures the ChannelManager singleton once, and
 * each other method forwards an event, alone or with a value or a map, to its track,
 * trackWithValue or trackMap.
 */
package com.norbelor.analytics;

import android.content.Context;

import com.calsario.channel.ChannelManager;

import java.util.Map;

/**
 * The app's analytics calls, all handed to the channel SDK. init must run first (App.onCreate),
 * before any event or ChannelManager.getUserId.
 */
public class Analytics {

    public static void init(Context context, String productId, String channelId) {
        ChannelManager manager = ChannelManager.getInstance();
        // Stays 0 when the package lookup fails; the error is only printed, and init still reaches
        // the manager.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.init(context, productId, channelId, versionCode);
        manager.loadConfigFile(context);
    }

    public static void log(Context context, String eventName) {
        ChannelManager.getInstance().track(context, eventName);
    }

    public static void log(Context context, String eventName, Map params) {
        ChannelManager.getInstance().trackMap(context, eventName, params);
    }

    public static void put(Context context, String eventName, String value) {
        ChannelManager.getInstance().trackWithValue(context, eventName, value);
    }

    /**
     * Same call as put; both end in trackWithValue.
     */
    public static void logWithValue(Context context, String eventName, String value) {
        put(context, eventName, value);
    }

    /**
     * logWithParams and trackMap route here, and the map form of log calls trackMap directly, so
     * these four all send the same event.
     */
    public static void putAll(Context context, String eventName, Map params) {
        ChannelManager.getInstance().trackMap(context, eventName, params);
    }

    public static void logWithParams(Context context, String eventName, Map params) {
        putAll(context, eventName, params);
    }

    public static void trackMap(Context context, String eventName, Map params) {
        putAll(context, eventName, params);
    }
}
