/*
 * Schedules notifications through NotificationsManager and checks them with Robolectric's shadows.
 * It checks the alarm set and the intent it carries to MyNotificationPublisher, then the
 * notification shown once that intent is broadcast, and that clearNotification removes shown and
 * scheduled ones alike.
 */
package com.belvelia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationsManagerTest extends RunningApp {
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.get().getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.get().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Sends what the next alarm carries, as the alarm would, to the receivers that the manifest registers. */
    private void deliverNextAlarm() {
        // peekNextScheduledAlarm gives null when nothing is scheduled. The broadcast goes through
        // the main looper, so idling it runs the receiver before the caller checks the
        // notification.
        app.get().sendBroadcast(shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void n1_schedulesAnAlarmCarryingTheNotification() {
        long before = System.currentTimeMillis();
        NotificationsManager.scheduleNotification("Builders are done", "Come back", "reward", 3600, 4);
        // A delay of 0 must leave no alarm: the single alarm counted below is the id 4 one.
        NotificationsManager.scheduleNotification("Never", "Never", "", 0, 5);

        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // 3600 s is 3,600,000 ms, so the trigger falls between the clock read before scheduling
        // and the clock read after, each plus that amount.
        assertTrue(alarm.triggerAtTime >= before + 3600_000 && alarm.triggerAtTime <= System.currentTimeMillis() + 3600_000);
        Intent delivery = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyNotificationPublisher.class.getName(), delivery.getComponent().getClassName());
        // The arguments land as extras: the first as message, the second as action and the third
        // as image, with the id under NOTIFICATION_ID.
        assertEquals(4, delivery.getIntExtra(MyNotificationPublisher.NOTIFICATION_ID, 0));
        assertEquals("Come back", delivery.getStringExtra("action"));
        assertEquals("Builders are done", delivery.getStringExtra("message"));
        assertEquals("reward", delivery.getStringExtra("image"));
    }

    @Test
    public void n2_publisherShowsTheAlarmsNotification() {
        // no_such_picture names no image, so the notification is shown without a big picture.
        NotificationsManager.scheduleNotification("Builders are done", "Come back", "no_such_picture", 60, 4);
        deliverNextAlarm();

        Notification shown = shadowOf(notificationManager()).getNotification(4);
        // The action becomes the title and the message the text, on the default channel, and a tap
        // opens AppActivity.
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Builders are done", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("default", shown.getChannelId());
        assertNotNull(notificationManager().getNotificationChannel("default"));
        assertEquals(AppActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertFalse(shown.extras.containsKey(Notification.EXTRA_PICTURE));
    }

    @Test
    public void n3_clearNotificationRemovesShownAndScheduled() {
        NotificationsManager.scheduleNotification("Builders are done", "Come back", "", 60, 1);
        deliverNextAlarm();
        NotificationsManager.scheduleNotification("Jade is ready", "Collect", "", 60, 19);

        // Id 1 is shown and id 19 still waits as an alarm, and a single call clears both.
        NotificationsManager.clearNotification();
        assertEquals(0, shadowOf(notificationManager()).size());
        assertEquals(0, alarms().getScheduledAlarms().size());
    }
}
