/*
 * Handles data messages from Firebase Cloud Messaging. The "message" field is parsed as JSON, and
 * only type 1 is acted on. Its msgId is logged as an event; then, when the signed-in account has
 * an id and the msgId is not empty, the notice is fetched at once through MyService if a network
 * is up. Without a network, the msgId is instead queued in prefs as not yet requested.
 */
package com.norbelor.gamebox.fcm;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norbelor.account.AccountManager;
import com.norbelor.gamebox.data.MyService;
import com.norbelor.gamebox.prefs.PrefsManager;
import com.norbelor.gamebox.stats.EventLogger;
import com.norbelor.lib.http.NetworkUtil;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        message.getFrom();
        String recData = message.getData().get("message");
        try {
            JSONObject msgJo = new JSONObject(recData);
            int type = msgJo.optInt("type");
            if (type == 1) {
                String gcmMsgId = msgJo.optString("msgId");
                EventLogger.logEventWithName(this, gcmMsgId);
                // The event is logged before these checks, so it is recorded even when the account
                // has no id or the msgId is empty.
                if (TextUtils.isEmpty(AccountManager.getUserAndRefresh().id)) return;
                if (TextUtils.isEmpty(gcmMsgId)) return;
                if (!NetworkUtil.isNetworkConnectedOrConnecting(this)) {
                    PrefsManager.addNotRequestMsgId(gcmMsgId);
                } else {
                    MyService.getGcmNotice(this, gcmMsgId);
                }
            }
        } catch (Exception e) {
            // A payload that fails to parse only logs a warning with the raw text; nothing is
            // queued.
            String err = "Malformed message: " + recData;
            Log.w("FCM", err);
        }
    }
}
