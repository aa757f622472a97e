/*
 * Started by an intent from NotificationScheduler, it copies the intent's five string extras into
 * fields, posts the game notification through GameNotificationManager.show, and stops itself at
 * once; it cannot be bound.
 */
package com.norbelor.gamesdk.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GameNotificationService extends Service{

    private String notifyTitle;
    private String notifyMessage;
    private String gameIcon;
    private String gameKey;
    private String gameName;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        notifyTitle = intent.getStringExtra("notifyTitle");
        notifyMessage = intent.getStringExtra("notifyMessage");
        gameIcon = intent.getStringExtra("gameIcon");
        gameKey = intent.getStringExtra("gameKey");
        gameName = intent.getStringExtra("gameName");
        showNotification();
        stopSelf();
        // START_NOT_STICKY: if the process is killed, the service is not restarted for this start.
        return START_NOT_STICKY;
    }

    private void showNotification() {
        // notifyMessage serves both as the ticker text and as the default message; notifyTitle is
        // the default title.
        GameNotificationManager.show(this, gameKey, gameName, gameIcon, notifyMessage, notifyTitle, notifyMessage);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
