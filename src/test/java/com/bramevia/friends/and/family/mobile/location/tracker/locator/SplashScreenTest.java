/*
 * Checks the launcher's routing against the stored user details. No mail opens RegisterAccount,
 * and a mail without a number opens RegisterNumber. A mail with a number and name opens
 * MainActivity and loads both into UserData. Each step adds to the same preferences, so the three
 * cases depend on their order.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.content.Intent;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.MainActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.RegisterAccount;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.RegisterNumber;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.SplashScreen;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The launcher routes from the stored user. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() {
        // Called before each test; its return value is not kept here.
        Host.server();
    }

    /**
     * Builds a fresh SplashScreen on each call and returns the class it started, or null if it
     * started nothing.
     */
    private Class<?> opened() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void routesByStoredUser() {
        // Nothing is stored yet, so the launcher sends the user to sign in.
        assertEquals(RegisterAccount.class, opened());

        RuntimeEnvironment.getApplication().getSharedPreferences("Pref_User_Details", 0).edit()
                .putString("user_mail", "ann@example.com").commit();
        // A mail alone means sign-in finished but no number was registered.
        assertEquals(RegisterNumber.class, opened());

        RuntimeEnvironment.getApplication().getSharedPreferences("Pref_User_Details", 0).edit()
                .putString("user_number", "9876543210").putString("user_name", "Ann").commit();
        assertEquals(MainActivity.class, opened());
        // Reaching MainActivity also loads the stored number and name into the UserData singleton.
        assertEquals("9876543210", UserData.INSTANCE.getUserDetails().getUserNumber());
        assertEquals("Ann", UserData.INSTANCE.getUserDetails().getUserName());
    }
}
