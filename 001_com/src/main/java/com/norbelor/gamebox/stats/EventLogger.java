/*
 * Thin wrappers that send analytics events through Analytics with the given context, under three
 * fixed event names. One takes a parameter map and the other two take a single string value.
 */
package com.norbelor.gamebox.stats;

import android.content.Context;

import com.norbelor.analytics.Analytics;

import java.util.Map;

public class EventLogger {
    public static void logEventWithParams(Context context, Map params) {
        Analytics.logWithParams(context, "GHZ", params);
    }

    public static void logEventWithId(Context context, String value) {
        Analytics.logWithValue(context, "GHJ", value);
    }

    public static void logEventWithName(Context context, String value) {
        Analytics.logWithValue(context, "GHM", value);
    }
}
