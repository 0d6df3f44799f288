/*
 * Drives the app's push handling under Robolectric against a stub web service. The flow runs
 * through the token refresh service, the messaging service that posts a notification, and the
 * splash and main screens that the notification's tap goes through. The first test checks three
 * things: a refreshed token is kept only under "device_id_temp" until a user is stored; an error
 * status stores nothing; and the main screen sends the current token when the server holds a stale
 * one. The second test feeds pushes through tap, and the push title decides which screen, if any,
 * MainActivity opens next.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import stubserver.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The push token sent to the server; a push, its notification, and the screen its tap leads to. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
    /**
     * Stub web service taken from Host in setUp; the tests add users to it and read back the
     * number and device id it stored.
     */
    private WebServiceStub server;
    /**
     * Controller of the main screen opened by the latest tap, kept so eachPushOpensItsScreen can
     * recreate that same screen.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Taken again before every test, since each test adds users and reads their device ids.
        server = Host.server();
    }

    @Test
    public void tokenIsKeptAndSentOnceAUserIsStored() {
        // The expected token: every later check of a stored or sent id compares against it.
        String token = FirebaseInstanceId.getInstance().getToken();
        // Mode 0 is MODE_PRIVATE; this is the user details file where the token is kept.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Pref_User_Details", 0);
        Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();
        Host.settle(); // nothing to send
        assertEquals(token, prefs.getString("device_id_temp", ""));
        // device_id is absent before sign-in; only device_id_temp holds the token at this point.
        assertFalse(prefs.contains("device_id"));

        Host.signIn(server, "ann@example.com", "Ann", "9876543210");
        // The refresh runs against a web client that answers with an error status, so device_id
        // must stay empty afterwards.
        Host.withWebClient(Host.errorStatus(server), () -> {
            Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();
            Host.settle(); // an error status keeps nothing
        });
        assertEquals("", prefs.getString("device_id", ""));
        Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();
        // The send finishes later, so the test waits until device_id holds the token instead of
        // asserting at once.
        Host.waitFor("device id", () -> token.equals(prefs.getString("device_id", "")));
        assertEquals(token, server.users.get("ann@example.com").deviceId);

        // Signed in on a new phone: the server's old id is stored, and the main screen sends this one.
        prefs.edit().putString("device_id", "old-phone").commit();
        // Both the phone and the server hold the stale id, so only MainActivity's own check can
        // bring the server up to date.
        server.users.get("ann@example.com").deviceId = "old-phone";
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        assertEquals(token, server.users.get("ann@example.com").deviceId);
        assertEquals(token, prefs.getString("device_id", ""));
    }

    /**
     * Receives a push and taps its notification, which opens the main screen; returns the screen
     * that the main screen opens on top of itself once it has loaded.
     */
    private Intent tap(String title, String message, String userNumber) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("title", title);
        data.put("message", message);
        data.put("userNumber", userNumber);
        // The push carries only a data map with the three keys; a null argument is put as a null
        // value.
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // Each tap reads index 0 and checks this push's title, which holds only if each push
        // replaces the earlier notification.
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(message, notification.extras.getString(Notification.EXTRA_TEXT));
        // The intent wrapped in the notification's PendingIntent must target SplashScreen, so a
        // tap goes through the launcher's routing before MainActivity.
        Intent saved = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), saved.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, saved).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class, shadowOf(next).getIntentClass());
        // MainActivity is built from the intent SplashScreen started, so whatever the push put in
        // the intent reaches it through that hop.
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        Host.settle();
        assertFalse(main.get().isFinishing()); // back returns to it
        // Null when the push names no screen to open.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void eachPushOpensItsScreen() {
        Host.signIn(server, "ann@example.com", "Ann", "9876543210");
        // Granted before any tap, since every tap ends in MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server.addUser("bob@example.com", "Bob", "9123456789");
        // A pending request from Bob's number to Ann's, so the friend requests screen has a row to
        // show.
        MainScreenTest.request(server, "9123456789", "9876543210", "PENDING");

        // Robolectric merges the extras of an updated PendingIntent (a device replaces them), so the
        // push without extras comes first.
        assertNull(tap("Hello", "from Bob", null));
        // A push with no title opens nothing either.
        assertNull(tap(null, "from Bob", null));
        Intent requests = tap("Friend Request From", "Bob", null);
        assertEquals(FriendRequestsActivity.class, shadowOf(requests).getIntentClass());
        FriendRequestsActivity screen = Robolectric.buildActivity(FriendRequestsActivity.class, requests).setup().get();
        // Row 0 must be Bob, from the pending request stored above.
        assertEquals("Bob", ((TextView) FriendRequestsTest.row(screen, 0).findViewById(R.id.aaanameids)).getText().toString());
        main.recreate(); // a rotation opens nothing again
        Host.settle();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // The emergency push carries the sender's number, which must reach
        // EmergencyDisplayActivity as frndNumber.
        Intent opened = tap("Emergency Call From", "Bob", "9123456789");
        assertEquals(EmergencyDisplayActivity.class, shadowOf(opened).getIntentClass());
        assertEquals("9123456789", opened.getStringExtra("frndNumber"));
    }
}
