/*
 * Storage contract for per-user settings: startup and guest-pay flags, the FCM token and its sent
 * state, GCM notice bookkeeping, per-game screenshot lists, and cached single-game data with its
 * last fetch time. PrefsManager forwards its calls to one implementation.
 */
package com.norbelor.gamebox.prefs;

import java.util.List;

/**
 * Saves basic data for current user.
 */
public interface PrefsStore {
    void setGameBoxFirstStartUp(boolean isFirstStartUp);

    void markFcmTokenSent();

    void setFcmTokenSentState(int state);

    int getFcmTokenSentState();

    String getFcmToken();

    void setFcmToken(String token);

    void setGcmMsgId(String gcmMsgId);

    void setGcmRequestNoticeState(int noticeId);

    void addNotRequestMsgId(String gcmMsgId);

    List getNotRequestMsgIdList();

    boolean removeNotRequestMsgId(String gcmMsgId);

    boolean removeGcmNoticeForGame(String gameKey);

    boolean isFirstGuestPay();

    void setFirstGuestPay(boolean isFirstGuestPay);

    List getGameScreenShots(String gameKey);

    void addGameScreenShot(String gameKey, String file);

    void setGameRequestLastTime(long time);

    long getGameRequestLastTime();

    void setSingleGameData(String gameKey, String data);

    String getSingleGameData(String key);
}
