package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserDetails;

/**
 * Launcher. Loads the stored user into UserData and opens sign-in, number registration or the
 * main screen. A push tap arrives here with "gotoreq" (1 the friend requests, 2 the position of
 * the friend whose "number" it carries), handed on to the main screen, which opens that screen.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences userPref = getSharedPreferences("Pref_User_Details", Context.MODE_PRIVATE);
        String userMail = userPref.getString("user_mail", "");
        String userNumber = userPref.getString("user_number", "");

        Intent intent;
        if (userMail.equals("")) {
            intent = new Intent(this, RegisterAccount.class);
        } else if (userNumber.equals("")) {
            intent = new Intent(this, RegisterNumber.class);
        } else {
            UserData.INSTANCE.setUserDetails(new UserDetails(userMail, userNumber,
                    userPref.getString("user_name", ""),
                    userPref.getString("profile_image_url", ""),
                    userPref.getInt("share_location", 1),
                    userPref.getString("emergency_contacts", ""),
                    userPref.getString("device_id", "")));
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("gotoreq", getIntent().getIntExtra("gotoreq", 0));
            intent.putExtra("frndNumber", getIntent().getStringExtra("number"));
        }
        startActivity(intent);
        finish();
    }
}
