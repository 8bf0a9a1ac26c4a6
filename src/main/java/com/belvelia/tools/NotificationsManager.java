/*
 * Schedules and cancels local notifications through AlarmManager. scheduleNotification drops
 * non-positive delays and hands off to scheduleLocalNotification, which packs the texts and id
 * into a broadcast for MyNotificationPublisher. clearNotification removes posted notifications and
 * pending alarms. Both build the intent with the same action and use the id as request code, so a
 * cancel can match the earlier alarm.
 */
package com.belvelia.tools;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.cpp.AppActivity;

public class NotificationsManager {
    public static void clearNotification() {
        NotificationManager notificationManager = (NotificationManager)AppActivity.getInstance().getSystemService(
            Context.NOTIFICATION_SERVICE);

        notificationManager.cancelAll();

        // Only request codes 1 to 19 are cancelled; extras play no part in PendingIntent matching,
        // so this bare intent still matches a scheduled one.
        for (int id = 1; id < 20; ++id) {
            Intent alarmIntent = new Intent(AppActivity.getInstance(), MyNotificationPublisher.class);

            alarmIntent.setAction("com.toptenji.match3kingdoms.LOCAL_NOTIFICATION");

            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(
                AppActivity.getInstance(), id, alarmIntent, 0);
            AlarmManager alarmManager = (AlarmManager)AppActivity.getInstance().getSystemService(
                Context.ALARM_SERVICE);

            alarmManager.cancel(alarmPendingIntent);
        }
    }

    public static final String NOTIFICATION_CHANNEL_ID = "default";
    
    private static void scheduleLocalNotification(int id, String action, String message, int interval,
        String image) {
        // Seconds to milliseconds; the long cast keeps large delays from overflowing int, e.g.
        // 3600 gives now plus 3,600,000 ms.
        long futureInMillis = System.currentTimeMillis() + ((long)interval) * 1000;
        Intent alarmIntent = new Intent(AppActivity.getInstance(), MyNotificationPublisher.class);

        alarmIntent.setAction("com.toptenji.match3kingdoms.LOCAL_NOTIFICATION");
        alarmIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID, id);
        alarmIntent.putExtra("action", action);
        alarmIntent.putExtra("message", message);
        alarmIntent.putExtra("image", image);
        
        // With the same id, FLAG_UPDATE_CURRENT refreshes the extras, and set replaces the pending
        // alarm rather than adding another.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(AppActivity.getContext(), id,
            alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)AppActivity.getInstance().getSystemService(
            Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, alarmPendingIntent);
    }

    public static void scheduleNotification(String message, String actionText, String image,
        int interval, int id) {
        if (interval <= 0) {
            return;
        }

        // actionText becomes the notification title and message its body.
        scheduleLocalNotification(id, actionText, message, interval, image);
    }
}
