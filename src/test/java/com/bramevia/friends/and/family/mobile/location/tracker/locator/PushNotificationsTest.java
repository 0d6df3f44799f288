package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.EmergencyDisplayActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.FriendRequestsActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.MainActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.SplashScreen;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J12 (the push token) and J13 (a push, its notification, and the screen its tap opens). */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
    private WebServiceStub server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void tokenIsKeptAndSentOnceAUserIsStored() {
        String token = FirebaseInstanceId.a().d();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Pref_User_Details", 0);
        Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();
        Host.settle(); // nothing to send
        assertEquals(token, prefs.getString("device_id_temp", ""));
        assertFalse(prefs.contains("device_id"));

        Host.signIn(server, "ann@example.com", "Ann", "9876543210");
        Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();
        Host.waitFor("device id", () -> token.equals(prefs.getString("device_id", "")));
        assertEquals(token, server.users.get("ann@example.com").deviceId);
    }

    /** Receives a push and returns the screen that tapping its notification opens. */
    private Intent tap(String title, String message, String userNumber) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("title", title);
        data.put("message", message);
        data.put("userNumber", userNumber);
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(message, notification.extras.getString(Notification.EXTRA_TEXT));
        Intent saved = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), saved.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, saved).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void eachPushOpensItsScreen() {
        Host.signIn(server, "ann@example.com", "Ann", "9876543210");

        // Robolectric merges the extras of an updated PendingIntent (a device replaces them), so the
        // push without extras comes first.
        assertEquals(MainActivity.class, shadowOf(tap("Hello", "from Bob", null)).getIntentClass());
        assertEquals(FriendRequestsActivity.class, shadowOf(tap("Friend Request From", "Bob", null)).getIntentClass());

        Intent opened = tap("Emergency Call From", "Bob", "9123456789");
        assertEquals(EmergencyDisplayActivity.class, shadowOf(opened).getIntentClass());
        assertEquals("9123456789", opened.getStringExtra("frndNumber"));
    }
}
