/*
 * Notifier for notices whose action is exactly "GC01": accept admits only those, and onNotify
 * shows each one through the base class by passing the notice's JSON form. One shared instance is
 * created on the first getInstance call.
 */
package com.norbelor.gamebox.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.norbelor.gamebox.data.NoticeData;

public class GameCenterNotifier extends GameNotifier {
    private static GameCenterNotifier instance;

    public static GameCenterNotifier getInstance() {
        if (instance==null) {
            instance = new GameCenterNotifier();
        }
        return instance;
    }
    @Override
    protected boolean accept(NoticeData noticeData) {
        String action = noticeData.action;
        return !TextUtils.isEmpty(action) && "GC01".equals(action);
    }

    @Override
    protected void onNotify(Context context, NoticeData noticeData) {
        if ("GC01".equals(noticeData.action)) {
            showNotification(context, noticeData.toJson());
        }
    }

}
