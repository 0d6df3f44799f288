/*
 * Posts a text-only notification whose tap opens the activity given by the caller's intent. On
 * Android 8 (API 26) and later it first makes sure the channel exists, then builds the
 * notification with NotificationCompat and posts it under one fixed id.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;

/**
 * Posts the push notifications. A tap opens the given intent.
 */
public class MyNotificationManager {

    /**
     * A single fixed id, so each new notification replaces the one still showing instead of
     * stacking.
     */
    private static final int ID_SMALL_NOTIFICATION = 235;
    /**
     * The builder is given this channel id on every API level; below 26 it is ignored.
     */
    private static final String CHANNEL_ID = "locator_push";

    /**
     * Any Context that can reach the notification service and start activities.
     */
    private Context mCtx;

    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    /**
     * A small (text only) notification; imageUrl is not shown.
     */
    public void showSmallNotification(String title, String message, Intent intent, String imageUrl) {
        // Started from a service, so the activity needs a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 and FLAG_UPDATE_CURRENT reuse one PendingIntent and replace its extras,
        // so a tap on the notification opens the latest intent passed in; FLAG_IMMUTABLE stops the
        // receiver from changing it.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one with an id that already exists adds no
        // second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The NotificationCompat builder takes the channel id here and applies it wherever the
        // platform supports channels.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mCtx, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.icon_defpic)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);

        // Replaces any notification already posted under the same id.
        notificationManager.notify(ID_SMALL_NOTIFICATION, builder.build());
    }
}
