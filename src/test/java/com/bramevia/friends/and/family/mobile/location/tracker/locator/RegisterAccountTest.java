/*
 * Exercises RegisterAccount's Google sign-in button with the stub Auth, which reads the chosen
 * account from "email" and "name" extras on the result intent. signIn clicks the button, checks
 * that a dialog is showing, and hands the chosen result back through receiveResult. opened then
 * waits for the screen to finish and returns what it started. A user the stub server knows lands
 * on MainActivity with their details stored, and an unknown one goes to RegisterNumber. Offline
 * clicks, a cancelled result and a failing web call all leave the screen open.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.MainActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.RegisterAccount;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.RegisterNumber;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.google.android.gms.auth.api.Auth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Google sign-in: a known user, a new user, and the sign-ins that stay on the screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAccountTest {
    /**
     * Stub web service from Host; the first test adds Ann to it so she counts as a known user.
     */
    private WebServiceStub server;

    @Before
    public void setUp() {
        server = Host.server();
        // Online by default; the offline test turns it off only around its first click.
        Host.setOnline(true);
    }

    /** Presses sign-in and answers the intent it started (RC_SIGN_IN = 7). */
    private RegisterAccount signIn(int resultCode, Intent account) {
        RegisterAccount screen = Robolectric.buildActivity(RegisterAccount.class).setup().get();
        screen.findViewById(R.id.signInWithGoogleId).performClick();
        // The click must start the sign-in intent for a result; the test then plays the part of
        // the account picker.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Auth.SIGN_IN_ACTION, started.intent.getAction());
        assertEquals(7, started.requestCode);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Passes the result to onActivityResult; with the stub Auth, a null intent or one without
        // an "email" extra counts as a failed sign-in.
        shadowOf(screen).receiveResult(started.intent, resultCode, account);
        return screen;
    }

    /**
     * Builds the result intent the stub Auth reads; the keys match Auth.EXTRA_EMAIL and
     * Auth.EXTRA_NAME, and no id is set.
     */
    private static Intent account(String mail, String name) {
        return new Intent().putExtra("email", mail).putExtra("name", name);
    }

    private static Intent opened(Activity screen) {
        // The server call finishes later, and the screen finishing marks that routing is done, so
        // the started intent is read only then.
        Host.waitFor("next screen", () -> screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void knownUserOpensMainScreenNewUserOpensNumberScreen() {
        WebServiceStub.User ann = server.addUser("ann@example.com", "Ann", "9876543210");
        ann.emergencyContacts = "9123456789";
        // Ann has a number, contacts and a device id on the server, and a successful sign-in must
        // copy each of them into the preferences.
        ann.deviceId = "token-1";
        RegisterAccount screen = signIn(Activity.RESULT_OK, account("ann@example.com", "Ann"));
        assertTrue(screen.findViewById(R.id.movingcarid).getAnimation().hasStarted());
        assertTrue(screen.findViewById(R.id.movingbikeid).getAnimation().hasStarted());
        assertEquals(MainActivity.class, shadowOf(opened(screen)).getIntentClass());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Pref_User_Details", 0);
        assertEquals("ann@example.com", prefs.getString("user_mail", ""));
        assertEquals("9876543210", prefs.getString("user_number", ""));
        assertEquals("9123456789", prefs.getString("emergency_contacts", ""));
        assertEquals("token-1", prefs.getString("device_id", ""));
        // A known user's sign-in also turns location sharing on (1); 0 is only the default used
        // when the key is missing.
        assertEquals(1, prefs.getInt("share_location", 0));
        // The number is also loaded into the UserData singleton, not only into the preferences.
        assertEquals("9876543210", UserData.INSTANCE.getUserDetails().getUserNumber());

        // Bob is not on the server, so he has no number yet and the number screen opens; only his
        // mail and name are stored.
        screen = signIn(Activity.RESULT_OK, account("bob@example.com", "Bob"));
        assertEquals(RegisterNumber.class, shadowOf(opened(screen)).getIntentClass());
        assertEquals("bob@example.com", prefs.getString("user_mail", ""));
        assertEquals("Bob", prefs.getString("user_name", ""));
    }

    @Test
    public void offlineCancelledAndFailedSignInsStayOnTheScreen() {
        Host.setOnline(false);
        RegisterAccount offline = Robolectric.buildActivity(RegisterAccount.class).setup().get();
        offline.findViewById(R.id.signInWithGoogleId).performClick();
        // Offline, the click starts no sign-in intent and only shows a toast.
        assertNull(shadowOf(offline).getNextStartedActivityForResult());
        // The toast uses a custom view; child 1 is the text view that holds the message.
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals("Please Enable Internet Connection", ((TextView) toast.getChildAt(1)).getText().toString());
        Host.setOnline(true);

        RegisterAccount cancelled = signIn(Activity.RESULT_CANCELED, null);
        // A non-OK result hides the dialog that signIn saw showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(cancelled.isFinishing());

        // Nothing answers at the web service's address, so the call fails.
        Host.withWebClient(Host.nothingListening(), () -> {
            final RegisterAccount failed = signIn(Activity.RESULT_OK, account("cat@example.com", "Cat"));
            // The failure arrives later, so the test waits until the latest dialog has its text
            // view before reading it.
            Host.waitFor("dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog) != null);
            assertEquals("Server is little bit slow Please Try Again. ",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString());
            assertFalse(failed.isFinishing());
        });
    }
}
