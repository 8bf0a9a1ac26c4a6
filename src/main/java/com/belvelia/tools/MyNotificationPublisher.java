/*
 * Receives the alarm broadcasts scheduled by NotificationsManager, rebuilds a notification from
 * the intent's extras and posts it. onReceive reads the title, text, image name and id, has
 * getNotification assemble the notification, and attaches a tap intent that brings AppActivity
 * forward. It then makes sure the shared channel exists on Android 8 and later, and posts under
 * the id, so a later post with the same id replaces the earlier one.
 */
package com.belvelia.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.toptenji.match3kingdoms.R;

import org.cocos2dx.cpp.AppActivity;

public class MyNotificationPublisher extends BroadcastReceiver {
	/**
	 * Extra key for the notification id; the scheduler writes the id under this same key, and a
	 * missing value falls back to 0.
	 */
	public static String NOTIFICATION_ID = "notification-id";
	
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        String action = intent.getStringExtra("action");
        String message = intent.getStringExtra("message");
        String image = intent.getStringExtra("image");
        int id = intent.getIntExtra(MyNotificationPublisher.NOTIFICATION_ID, 0);

        Notification notification = getNotification(action, message, image, context);
        Intent notificationIntent = new Intent(context, AppActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running AppActivity instead of stacking a new copy on
        // top of it.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // This id must match the one given to the builder, or Android 8+ has no channel to
            // post to; creating a channel that already exists keeps its importance as already set.
            NotificationChannel channel = new NotificationChannel(NotificationsManager.NOTIFICATION_CHANNEL_ID,"Default", importance);

            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(id, notification);
    }

    private Notification getNotification(String action, String message, String image, Context context) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(),
            R.mipmap.ic_launcher, bitmapOptions);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationsManager.NOTIFICATION_CHANNEL_ID);
        
        builder.setContentTitle(action);
        builder.setContentText(message);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setColor(Color.argb(0xff, 0xb2, 0x72, 0x69));
        builder.setLargeIcon(largeIconBitmap);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);

        if (!image.isEmpty()) {     // Show the named drawable as a big picture, if it exists
            // getIdentifier returns 0 when no drawable by that name exists in the package.
            int bigPictureResId = context.getResources().getIdentifier(image, "drawable",
                "com.toptenji.match3kingdoms");
            Bitmap bigPictureBitmap = BitmapFactory.decodeResource(context.getResources(),
                bigPictureResId, bitmapOptions);

            // A null bitmap leaves the default style, so the notification still shows with its
            // title and text only.
            if (bigPictureBitmap != null) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(
                    bigPictureBitmap));
            }
        }

        return builder.build();
    }
}
