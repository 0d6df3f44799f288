/*
 * Turns each incoming Firebase data message into a notification that opens SplashScreen. The
 * title, message and image_url come from the data payload, and the title also decides which extras
 * the SplashScreen intent carries. MyNotificationManager.showSmallNotification then builds the
 * notification from these values.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.content.Intent;
import android.util.Log;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.SplashScreen;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.MyNotificationManager;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Keys missing from the payload come back as null and are passed on unchanged, apart from
        // image_url.
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        String imageUrl = remoteMessage.getData().get("image_url");

        MyNotificationManager notificationManager = new MyNotificationManager(getApplicationContext());
        Intent intent = new Intent(getApplicationContext(), SplashScreen.class);

        // The gotoreq extra tells SplashScreen what to open: 1 for a friend request, 2 for an
        // emergency call, which also carries the caller's number. Other titles, or none, add no
        // extra.
        if ("Friend Request From".equals(title)) {
            intent.putExtra("gotoreq", 1);
        } else if ("Emergency Call From".equals(title)) {
            intent.putExtra("gotoreq", 2);
            String userNumber = remoteMessage.getData().get("userNumber");
            intent.putExtra("number", userNumber);
            Log.d("appnumber", "number fb : " + userNumber);
        }

        // A missing image_url is replaced by an empty string, so showSmallNotification never
        // receives null for it; any other value is passed as is.
        if (imageUrl != null) {
            if (imageUrl.equals("")) {
                notificationManager.showSmallNotification(title, message, intent, imageUrl);
            } else {
                notificationManager.showSmallNotification(title, message, intent, imageUrl);
            }
        } else {
            notificationManager.showSmallNotification(title, message, intent, "");
        }

    }
}
