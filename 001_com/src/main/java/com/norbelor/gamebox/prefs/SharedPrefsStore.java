/*
 * Implements PrefsStore on two SharedPreferences files: the app's default preferences for almost
 * everything, and a private "payPrefs" file for the first-guest-pay flag. Lists such as
 * not-requested message ids, notice game lists and screenshot files are stored as one
 * comma-terminated string per key and edited by reading, rewriting and applying the whole string.
 * The store also listens to both files and forwards each changed key to the OnKeyChangedListener
 * keys of a weak map.
 */
package com.norbelor.gamebox.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * An implementation based on {@link SharedPreferences} to save user data.
 */
public class SharedPrefsStore implements SharedPreferences.OnSharedPreferenceChangeListener, PrefsStore {
    /**
     * States of key_fcm_token_sent. A token saved through PrefsManager moves it to
     * FCM_TOKEN_NOT_REFRESHED, a confirmed upload moves it to FCM_TOKEN_SENT_DONE, and a failed
     * upload moves it back to FCM_TOKEN_NEVER_SENT, which is also the default when nothing is
     * stored.
     */
    public static final int FCM_TOKEN_NEVER_SENT = 0;
    public static final int FCM_TOKEN_NOT_REFRESHED = 1;
    public static final int FCM_TOKEN_SENT_DONE = 2;
    private SharedPreferences defaultPrefs;
    private SharedPreferences payPrefs;
    /**
     * Listeners are the map's keys, held weakly, so a listener with no other reference drops out
     * on its own.
     */
    private WeakHashMap listeners = new WeakHashMap(2);

    /**
     * Package-private, so it is built through PrefsManager.init in this package.
     */
    SharedPrefsStore(Context context) {
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        payPrefs = context.getSharedPreferences("payPrefs", Context.MODE_PRIVATE);
        defaultPrefs.registerOnSharedPreferenceChangeListener(this);
        payPrefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void setGameBoxFirstStartUp(boolean isFirstStartUp) {
        defaultPrefs.edit().putBoolean("key_game_box_first_start_up", isFirstStartUp).apply();
    }

    @Override
    public void markFcmTokenSent() {
        setFcmTokenSentState(FCM_TOKEN_SENT_DONE);
    }

    @Override
    public void setFcmTokenSentState(int state) {
        defaultPrefs.edit().putInt("key_fcm_token_sent", state).apply();
    }

    @Override
    public int getFcmTokenSentState() {
        return defaultPrefs.getInt("key_fcm_token_sent", FCM_TOKEN_NEVER_SENT);
    }

    @Override
    public String getFcmToken() {
        return defaultPrefs.getString("key_fcm_token", null);
    }

    @Override
    public void setFcmToken(String token) {
        defaultPrefs.edit().putString("key_fcm_token", token).apply();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each changed key from either file is forwarded to every listener the map still holds.
        Set<OnKeyChangedListener> listeners = this.listeners.keySet();
        for (OnKeyChangedListener l : listeners) {
            if (l != null) {
                l.onKeyChanged(key);
            }
        }
    }

    @Override
    public void setGcmMsgId(String gcmMsgId) {
        defaultPrefs.edit().putString("key_gcm_msg_id", gcmMsgId).apply();
    }

    @Override
    public void setGcmRequestNoticeState(int noticeId) {
        defaultPrefs.edit().putInt("key_gcm_request_notice_state", noticeId).apply();
    }

    @Override
    public boolean removeNotRequestMsgId(String gcmMsgId) {
        return removeFromCsvList("key_gcm_not_request_msg_ids", gcmMsgId);
    }

    @Override
    public boolean removeGcmNoticeForGame(String gameKey) {
        // Drops the game from both notice lists, blanks its stored notice data and writes the game
        // key under key_remove_gcm_notify. The result is true whether or not the game was listed.
        removeFromCsvList("key_gcm_notice_game_list", gameKey);
        removeFromCsvList("key_gcm_forced_notice_game_list", gameKey);

        defaultPrefs.edit()
                .putString("key_gcm_notice_data_by_game_" + gameKey, "")
                .putString("key_remove_gcm_notify", gameKey)
                .apply();

        return true;
    }

    /**
     * Rewrites the list without any entry equal to item, and writes only if one was found. For
     * example, "a,b,a," minus "a" splits to [a, b, a] and becomes "b,", while removing "c" leaves
     * the stored string untouched. Empty entries between commas are kept.
     */
    private boolean removeFromCsvList(String prefsKey, String item) {
        boolean removed = false;
        String rawData = defaultPrefs.getString(prefsKey, "");
        String[] dataList = null;
        try {
            dataList = rawData.split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataList != null && dataList.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String gk : dataList) {
                if (!gk.equals(item)) {
                    sb.append(gk + ",");
                } else {
                    removed = true;
                }
            }
            if (removed) {
                defaultPrefs.edit().putString(prefsKey, sb.toString()).apply();
            }
        }
        return removed;
    }

    /**
     * Appends item plus a comma to rawData unless an entry already equals it. Starting from "",
     * adding "x" gives "x,", adding "y" gives "x,y,", and adding "x" again writes nothing. rawData
     * must be the current value of prefsKey, because it is written back with the new item.
     */
    private void addToCsvList(String prefsKey, String item, String rawData) {
        String[] dataList = null;
        try {
            dataList = rawData.split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean contains = false;
        if (dataList != null && dataList.length > 0) {
            for (String gk : dataList) {
                if (gk.equals(item)) {
                    contains = true;
                    break;
                }
            }
        }
        if (!contains) {
            defaultPrefs.edit().putString(prefsKey, rawData + item + ",").apply();
        }
    }

    @Override
    public void addNotRequestMsgId(String notRequestMsgId) {
        addToCsvList("key_gcm_not_request_msg_ids", notRequestMsgId, getNotRequestMsgIdsRaw());
    }

    private String getNotRequestMsgIdsRaw() {
        return defaultPrefs.getString("key_gcm_not_request_msg_ids", "");
    }

    @Override
    public List getNotRequestMsgIdList() {
        String rawData = getNotRequestMsgIdsRaw();
        String[] dataList = rawData.split(",");
        List msgIdList = null;
        for (String item : dataList) {
            if (!TextUtils.isEmpty(item)) {
                if (msgIdList == null) {
                    msgIdList = new ArrayList();
                }
                msgIdList.add(item);
            }
        }
        return msgIdList;
    }

    @Override
    public boolean isFirstGuestPay() {
        // Defaults to true, so a guest counts as a first payer until the flag is written.
        return payPrefs.getBoolean("key_is_first_guest_pay", true);
    }

    @Override
    public void setFirstGuestPay(boolean isFirstPay) {
        payPrefs.edit().putBoolean("key_is_first_guest_pay", isFirstPay).apply();
    }

    private String getGameScreenShotsRaw(String gameKey) {
        return defaultPrefs.getString("key_game_screen_shot_" + gameKey, "");
    }

    @Override
    public void addGameScreenShot(String gameKey, String file) {
        addToCsvList("key_game_screen_shot_" + gameKey, file, getGameScreenShotsRaw(gameKey));
    }

    @Override
    public List getGameScreenShots(String gameKey) {
        String rawData = getGameScreenShotsRaw(gameKey);
        String[] dataList = rawData.split(",");
        List res = null;
        for (String item : dataList) {
            if (!TextUtils.isEmpty(item)) {
                if (res == null) {
                    res = new ArrayList();
                }
                res.add(item);
            }
        }
        return res;
    }

    @Override
    public void setGameRequestLastTime(long lastTime) {
        defaultPrefs.edit().putLong("key_game_request_last_time", lastTime).apply();
    }

    @Override
    public long getGameRequestLastTime() {
        return defaultPrefs.getLong("key_game_request_last_time", 0L);
    }

    @Override
    public void setSingleGameData(String key, String result) {
        defaultPrefs.edit().putString("key_single_game_data_" + key, result).apply();
    }

    @Override
    public String getSingleGameData(String key) {
        // Returns an empty string when nothing is cached for the key.
        return defaultPrefs.getString("key_single_game_data_" + key, "");
    }
}
