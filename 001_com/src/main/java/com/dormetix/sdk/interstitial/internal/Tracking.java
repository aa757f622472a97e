/*
 * Collects one analytics event, a key plus optional string pairs, through chained setters and
 * sends it on save. save first tries Analytics.log and, if that throws anything, falls back to
 * QiigameAgent; if both fail, the error is only reported and never rethrown.
 */
package com.dormetix.sdk.interstitial.internal;

import android.content.Context;

import com.dataflurry.statistics.QiigameAgent;
import com.norbelor.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Tracking {

    private String key;
    /**
     * Stays null until setData is first called, which decides whether save sends the event with or
     * without parameters.
     */
    private HashMap data = null;

    private Tracking() {
    }

    public static Tracking build() {
        return new Tracking();
    }

    public void save(Context context) {
        L.d("Tracking:save:\n" + key);
        if (data != null)
            for (Map.Entry<String, String> e : (Set<Map.Entry<String, String>>) data.entrySet()) {
                L.d(e.getKey() + ": " + e.getValue());
            }

        // The event is still written out first, but without a context nothing is sent.
        if (context == null) {
            return;
        }

        try {
            if (data == null) {
                Analytics.log(context, key);
            } else {
                Analytics.log(context, key, data);
            }
        } catch (Throwable e) {
            try {
                if (data == null) {
                    QiigameAgent.getInstance().onEvent_immediate(key);
                } else {
                    QiigameAgent.getInstance().onEvent_immediate(key,
                            new HashMap[]{data});
                }
            } catch (Throwable e2) {
                L.e("HolaAnalysis.log" + " failed. \n"
                        + e.getMessage() + "\n" + e2.getMessage());
            }
        }
    }

    public Tracking setData(String key, String value) {
        if (data == null) {
            data = new HashMap<String, String>();
        }

        // Null keys and values become empty strings, so a second null key overwrites the same ""
        // entry.
        if (key == null) {
            key = "";
        }

        if (value == null) {
            value = "";
        }

        data.put(key, value);

        return this;
    }

    public Tracking setKey(String key) {
        if (key == null) {
            key = "";
        }
        this.key = key;
        return this;
    }
}
