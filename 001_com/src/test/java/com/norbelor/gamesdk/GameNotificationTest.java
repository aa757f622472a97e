/*
 * Checks a scheduled game notification from alarm to posted notification.
 * NotificationScheduler.schedule registers an AlarmManager alarm, and the test fires it by hand by
 * starting GameNotificationService with the alarm's saved intent. Nothing is posted before that.
 * Afterwards the notification with id 1000 shows the scheduled title and message, and its tap
 * intent resolves to an activity.
 */
package com.norbelor.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbelor.gamesdk.notification.GameNotificationService;
import com.norbelor.gamesdk.notification.NotificationScheduler;
import com.norbelor.res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * A plain Application is used, so no app start-up code runs before the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameNotificationTest {

    /**
     * NotificationScheduler.schedule sets an alarm for its time; when the alarm fires, the
     * notification service posts the game's notification with its title and message.
     */
    @Test
    public void scheduledNotificationShowsAtItsTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One hour ahead (3,600,000 ms), so nothing is due yet when the checks below run.
        long when = System.currentTimeMillis() + 3600000L;
        NotificationScheduler.schedule(activity, "key1", null, "Poker", "Daily bonus", "Your chips are waiting", when);

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1000 is the id the service posts under, and it must still be empty before the alarm
        // fires.
        assertNull(shadowOf(nm).getNotification(1000));
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The alarm is set for exactly the time passed to schedule.
        assertEquals(when, alarm.triggerAtTime);

        // The alarm's PendingIntent holds the intent the system would deliver; starting the
        // service with it plays the part of the alarm firing.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(GameNotificationService.class, fired).create().startCommand(0, 1);

        Notification n = shadowOf(nm).getNotification(1000);
        assertNotNull(n);
        // The RemoteViews are inflated into a parent so their text views can be read.
        View view = n.contentView.apply(activity, new FrameLayout(activity));
        assertEquals("Daily bonus", ((TextView) view.findViewById(ViewIds.title)).getText().toString());
        assertEquals("Your chips are waiting", ((TextView) view.findViewById(ViewIds.message)).getText().toString());
        assertEquals("com.norbelor.games.intent.action.GAME_NOTIFICATION_ACTION",
                shadowOf(n.contentIntent).getSavedIntent().getAction());
        // The tap resolves to the game box through the manifest's alias.
        assertNotNull(activity.getPackageManager().resolveActivity(shadowOf(n.contentIntent).getSavedIntent(), 0));
    }
}
