/*
 * Starts GameNotificationService with the game details and texts packed into intent extras, either
 * right away or at a wall-clock time through AlarmManager.
 */
package com.norbelor.gamesdk.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationScheduler {
    public static void schedule(Activity activity, String gameKey, String gameIcon, String gameName, String notifyTitle, String notifyMessage, long triggerAtTime) {
        Intent intent = createIntent(activity, gameKey, gameIcon, gameName, notifyTitle, notifyMessage);
        // A trigger time of 0 means now: the service starts directly and no alarm is set.
        if(triggerAtTime == 0) {
            activity.startService(intent);
        } else {
            final AlarmManager alarmManager = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP fires at triggerAtTime, in milliseconds since the epoch, and wakes the
            // device. Each schedule builds the PendingIntent with request code 0 for the same
            // service, and intent matching ignores extras. A new schedule therefore replaces a
            // pending one, and FLAG_UPDATE_CURRENT gives it the latest extras.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime,
                    PendingIntent.getService(activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    private static Intent createIntent(Activity activity, String gameKey, String gameIcon, String gameName, String notifyTitle, String notifyMessage) {
        // These extra keys must match the names GameNotificationService reads.
        Intent intent = new Intent(activity.getApplicationContext(), GameNotificationService.class);
        intent.putExtra("notifyTitle", notifyTitle);
        intent.putExtra("notifyMessage", notifyMessage);
        intent.putExtra("gameIcon", gameIcon);
        intent.putExtra("gameKey", gameKey);
        intent.putExtra("gameName", gameName);
        return intent;
    }

}
