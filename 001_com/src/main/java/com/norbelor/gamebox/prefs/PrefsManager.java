/*
 * Static facade over a single PrefsStore, which init creates lazily as a SharedPrefsStore. Every
 * other method forwards to that instance, so init must run before any of them; otherwise they
 * throw NullPointerException on the null instance.
 */
package com.norbelor.gamebox.prefs;

import android.content.Context;

import java.util.List;

/**
 * Saves data for current user. Delegates calls to {@link PrefsStore}.
 */
public class PrefsManager {
    private static final String TAG = PrefsManager.class.getSimpleName();
    private static PrefsStore instance;

    /**
     * Double-checked creation: later calls, even with another context, keep the first store.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new SharedPrefsStore(context);
                }
            }
        }
    }

    public static void setGameBoxFirstStartUp(boolean isFirstStartUp) {
        instance.setGameBoxFirstStartUp(isFirstStartUp);
    }


    public static void markFcmTokenSent() {
        instance.markFcmTokenSent();
    }

    public static void setFcmTokenSentState(int state) {
        instance.setFcmTokenSentState(state);
    }

    public static int getFcmTokenSentState() {
        return instance.getFcmTokenSentState();
    }

    public static String getFcmToken() {
        return instance.getFcmToken();
    }

    /**
     * Saving a token also resets the sent state to FCM_TOKEN_NOT_REFRESHED. A token counts as sent
     * only once markFcmTokenSent is called after this.
     */
    public static void setFcmToken(String token) {
        instance.setFcmToken(token);
        instance.setFcmTokenSentState(SharedPrefsStore.FCM_TOKEN_NOT_REFRESHED);
    }

    public static void setGcmMsgId(String msgId) {
        instance.setGcmMsgId(msgId);
    }

    public static void setGcmRequestNoticeState(int gcmRequestFlag) {
        instance.setGcmRequestNoticeState(gcmRequestFlag);
    }

    public static void addNotRequestMsgId(String notRequestMsgId) {
        instance.addNotRequestMsgId(notRequestMsgId);
    }

    /**
     * The store's boolean result is dropped here, so callers cannot tell whether the id was
     * present.
     */
    public static void removeNotRequestMsgId(String removeMsgId) {
        instance.removeNotRequestMsgId(removeMsgId);
    }

    /**
     * Returns null, not an empty list, when no ids are stored.
     */
    public static List getNotRequestMsgIdList() {
        return instance.getNotRequestMsgIdList();
    }

    public static void removeGcmNoticeForGame(String gameKey) {
        instance.removeGcmNoticeForGame(gameKey);
    }

    public static boolean isFirstGuestPay() {
        return instance.isFirstGuestPay();
    }

    public static void setFirstGuestPay(boolean first) {
        instance.setFirstGuestPay(first);
    }

    /**
     * Returns null, not an empty list, when the game has no screenshots stored.
     */
    public static List getGameScreenShots(String gameKey) {
        return instance.getGameScreenShots(gameKey);
    }

    public static void addGameScreenShot(String gameKey, String file) {
        instance.addGameScreenShot(gameKey, file);
    }

    public static void setGameRequestLastTime(long time) {
        instance.setGameRequestLastTime(time);
    }

    public static long getGameRequestLastTime() {
        return instance.getGameRequestLastTime();
    }

    public static void setSingleGameData(String gameKey, String result) {
        instance.setSingleGameData(gameKey, result);
    }

    /**
     * Returns an empty string when nothing was stored for the key. fetchGameDetail writes only
     * after a full success.
     */
    public static String getSingleGameData(String key) {
        return instance.getSingleGameData(key);
    }
}
