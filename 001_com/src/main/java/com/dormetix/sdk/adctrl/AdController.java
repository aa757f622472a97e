/*
 * Gates interstitial impressions with rules fetched from the ad server. initAdCtrl posts the
 * channel, version and extra fields. On a reply with code 0, setRules swaps in the data.rules
 * array. canImpression then takes the first matching rule and checks its spacing and daily cap
 * against per "key:tag" counters held in static maps. setRules and canImpression are synchronized
 * on the class, and they are the only methods that touch that state.
 */
package com.dormetix.sdk.adctrl;

import com.dormetix.sdk.http.DebugLog;
import com.dormetix.sdk.http.HttpCallback;
import com.dormetix.sdk.http.HttpRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Decides whether an interstitial may show now. The rules come from the ad server once per
 * initAdCtrl; until they arrive, or when no rule names the key and tag, nothing shows.
 * A rule: {"key", "tag" ("*" matches any), "show" (1 = allowed), "interval" (seconds between two
 * impressions of that key and tag), "daily_limit" (impressions a day, 0 = no limit)}.
 */
public class AdController {
    private static final String TAG = "AdController";
    private static final String RULES_URL = "https://ads.example/single_game/ad_ctrl.php";

    private static JSONArray rules;
    /**
     * Both maps are keyed by "key:tag" and cleared whenever new rules arrive.
     */
    private static final HashMap<String, Long> lastImpression = new HashMap<String, Long>();
    private static final HashMap<String, Integer> dayCount = new HashMap<String, Integer>();
    /**
     * Day number since the epoch, in UTC, that dayCount belongs to.
     */
    private static long countDay;

    public static void initAdCtrl(String channel, String ver, HashMap cfg) {
        HashMap<String, String> data = new HashMap<String, String>();
        if (cfg != null) {
            data.putAll(cfg);
        }
        // cfg entries are copied first, so channel and version put here override any keys of the
        // same name.
        data.put("channel", channel);
        data.put("version", ver);
        new HttpRequest("POST", RULES_URL, data, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A non-zero code throws into the catch below, so the previous rules stay in
                    // force.
                    if (json.optInt("code") != 0) {
                        throw new Exception("server api response code is " + json.optInt("code"));
                    }
                    setRules(json.getJSONObject("data").getJSONArray("rules"));
                } catch (Exception e) {
                    DebugLog.warn(TAG, "bad rules", e);
                }
            }

            @Override
            public void onError(Throwable error) {
                DebugLog.warn(TAG, "rules not fetched", error);
            }
        });
    }

    /**
     * Replacing the rules resets both counters, so a new rule set starts with no spacing or daily
     * history.
     */
    static synchronized void setRules(JSONArray newRules) {
        rules = newRules;
        lastImpression.clear();
        dayCount.clear();
        DebugLog.debug(TAG, "rules " + newRules);
    }

    private static JSONObject findRule(String key, String tag) {
        // Rules are checked in array order and the first match wins, so a "*" rule placed early
        // shadows any later, more specific one.
        for (int i = 0; rules != null && i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            if (rule != null && matches(rule.optString("key"), key) && matches(rule.optString("tag"), tag)) {
                return rule;
            }
        }
        return null;
    }

    private static boolean matches(String pattern, String value) {
        // optString gives "" for a missing field, which matches only an empty key or tag.
        return "*".equals(pattern) || pattern.equals(value);
    }

    /**
     * True when a rule allows an impression now; the impression is then counted.
     */
    public static synchronized boolean canImpression(String key, String tag) {
        JSONObject rule = findRule(key, tag);
        if (rule == null || rule.optInt("show") != 1) {
            DebugLog.debug(TAG, "canImpression " + key + ":" + tag + " no rule allows it");
            return false;
        }
        long now = System.currentTimeMillis();
        // 86400000 ms per day makes counts reset at midnight UTC, not at local midnight.
        long today = now / 86400000L;
        if (today != countDay) {
            countDay = today;
            dayCount.clear();
        }
        String id = key + ":" + tag;
        Long last = lastImpression.get(id);
        // interval is in seconds. For example, 30 blocks a repeat within 30000 ms of the last
        // allowed impression.
        if (last != null && now - last < rule.optLong("interval") * 1000) {
            return false;
        }
        int count = dayCount.containsKey(id) ? dayCount.get(id) : 0;
        // A missing daily_limit reads as 0, which means no cap.
        int limit = rule.optInt("daily_limit");
        if (limit > 0 && count >= limit) {
            return false;
        }
        // Only allowed impressions update the counters; refused checks leave them as they were.
        lastImpression.put(id, now);
        dayCount.put(id, count + 1);
        return true;
    }
}
