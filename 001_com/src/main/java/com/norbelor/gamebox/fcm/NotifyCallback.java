/*
 * Completes one notice fetch started by GameNotifier.showWithRetry. On error it lowers the shared
 * retry count and fetches again while the count stays above zero; otherwise it queues the game id
 * in prefs. Either way the request state returns to MODE_NONE. On success it clears the stored
 * message id, sets MODE_FIRST and parses body.result into a NoticeData for the notifier's accept
 * and onNotify. It then removes the id from the queue and calls show on the first queued id, so
 * each success drains one more.
 */
package com.norbelor.gamebox.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.norbelor.gamebox.GameConstants;
import com.norbelor.gamebox.data.NoticeData;
import com.norbelor.gamebox.prefs.PrefsManager;
import com.norbelor.gamebox.stats.EventLogger;
import com.norbelor.lib.http.HttpResponse2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class NotifyCallback implements ResultCallback{
    final Context context;
    final GameNotifier notifier;
    final String gameId;

    NotifyCallback(GameNotifier notifier, Context context, String gameId) {
        this.notifier = notifier;
        this.context = context;
        this.gameId = gameId;
    }

    @Override
    public void onError(int error, String message) {
        GameNotifier.retryCount --;
        if(GameNotifier.retryCount > 0 ) {
            notifier.showWithRetry(context, gameId, GameNotifier.retryCount);
        }else {
            PrefsManager.addNotRequestMsgId(gameId);
        }
        PrefsManager.setGcmRequestNoticeState(GameConstants.MODE_NONE);
    }

    @Override
    public void onSuccess(HttpResponse2 response, String requestId_gameId) {
        EventLogger.logEventWithId(context, gameId);
        PrefsManager.setGcmMsgId("");
        PrefsManager.setGcmRequestNoticeState(GameConstants.MODE_FIRST);
        try {
            JSONObject jo = new JSONObject(response.body);
            jo = jo.getJSONObject("result");
            NoticeData noticeData = NoticeData.fromJson(jo);
            if (noticeData!=null && notifier.accept(noticeData)) {
                notifier.onNotify(context, noticeData);
            }
            PrefsManager.removeNotRequestMsgId(gameId);
            List<String> list = PrefsManager.getNotRequestMsgIdList();
            if (list != null && !list.isEmpty()) {
                String id = list.get(0);
                if (!TextUtils.isEmpty(id)) {
                    notifier.show(context, id);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
