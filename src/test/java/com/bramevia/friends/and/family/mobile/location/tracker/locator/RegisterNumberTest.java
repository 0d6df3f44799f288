/*
 * Submits numbers on RegisterNumber against the stub server. submit adds the user with an empty
 * number, stores their mail and name as a sign-in would, and clicks OK. Ann's "98765 43210" is
 * stored without its space in the preferences, in UserData and on the server. Bob then sends the
 * same digits, gets the already-registered dialog, stays on the screen and keeps an empty number.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.MainActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.RegisterNumber;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Registering the mobile number: a new number is registered, a taken one is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterNumberTest {
    /**
     * Stub web service; submit adds each user to it before the screen opens.
     */
    private WebServiceStub server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    private RegisterNumber submit(String mail, String name, String number) {
        server.addUser(mail, name, "");
        // RegisterNumber reads the user's mail and name from these preferences, so they must be
        // written before the screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("Pref_User_Details", 0).edit()
                .putString("user_mail", mail).putString("user_name", name).commit();
        RegisterNumber screen = Robolectric.buildActivity(RegisterNumber.class).setup().get();
        ((EditText) screen.findViewById(R.id.eidttext_number_id)).setText(number);
        screen.findViewById(R.id.ok_button_id).performClick();
        return screen;
    }

    @Test
    public void newNumberIsInsertedThenRefusedForAnotherUser() {
        // The space is dropped before storing: "98765 43210" must come back as "9876543210" in all
        // three places below.
        final RegisterNumber first = submit("ann@example.com", "Ann", "98765 43210");
        // Either a started activity or the screen finishing counts as routing done, since the
        // server answer comes later.
        Host.waitFor("main screen", () -> shadowOf(first).getNextStartedActivity() != null || first.isFinishing());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Pref_User_Details", 0);
        assertEquals("9876543210", prefs.getString("user_number", ""));
        assertEquals("9876543210", UserData.INSTANCE.getUserDetails().getUserNumber());
        assertEquals("9876543210", server.users.get("ann@example.com").userNumber);

        // The same digits without a space must match Ann's stored number, so Bob's request is
        // refused.
        final RegisterNumber second = submit("bob@example.com", "Bob", "9876543210");
        // The refusal arrives later, so the test waits for a showing dialog before reading its
        // text.
        Host.waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This Number is Already Registered", ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        assertNull(shadowOf(second).getNextStartedActivity());
        // Bob's number on the server stays empty, so the refusal stored nothing.
        assertEquals("", server.users.get("bob@example.com").userNumber);
    }
}
