/*
 * Opens RegisterNumber for Ann, who is stored with no number, and types numbers into its field.
 * Inputs that the screen's own checks reject set a field error, show no dialog, and leave the
 * server's number empty. "number-one" passes those checks, so the dialog that follows shows the
 * server's refusal text, and no screen is opened.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.widget.EditText;
import android.widget.TextView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.RegisterNumber;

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

/** The mobile number's checks: a refused number sends nothing, one the server calls "fail" shows its dialog. */
@RunWith(RobolectricTestRunner.class)
public class RegisterNumberChecksTest {
    /**
     * Stub web service; setUp adds Ann to it with an empty number.
     */
    private WebServiceStub server;

    @Before
    public void setUp() {
        server = Host.server();
        server.addUser("ann@example.com", "Ann", "");
        // Mail and name are stored as a finished sign-in would leave them, since RegisterNumber
        // reads them from this file.
        RuntimeEnvironment.getApplication().getSharedPreferences("Pref_User_Details", 0).edit()
                .putString("user_mail", "ann@example.com").putString("user_name", "Ann").commit();
    }

    @Test
    public void checksShowFieldErrorsAndSendNothing() {
        RegisterNumber screen = Robolectric.buildActivity(RegisterNumber.class).setup().get();
        EditText number = (EditText) screen.findViewById(R.id.eidttext_number_id);
        // Each pair is an input and the field error it must raise: eight digits, and a ten-digit
        // number behind a +91 code.
        String[][] cases = {{"12345678", "Please Enter Valid Mobile Number"}, {"+919876543210", "Please Remove Country Code"}};
        for (String[] c : cases) {
            number.setText(c[0]);
            // Clearing the error first means each check sees only the error from this click.
            number.setError(null);
            screen.findViewById(R.id.ok_button_id).performClick();
            assertEquals(c[1], String.valueOf(number.getError()));
        }
        // After settling there is still no dialog and the server keeps an empty number, so neither
        // refused input was sent.
        Host.settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", server.users.get("ann@example.com").userNumber);

        // This passes the screen's checks, so the outcome comes from the stub server's answer.
        number.setText("number-one");
        screen.findViewById(R.id.ok_button_id).performClick();
        Host.waitFor("dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog) != null);
        assertEquals("Please Enter Valid Number",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString());
        // A refused number leaves the user on this screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
