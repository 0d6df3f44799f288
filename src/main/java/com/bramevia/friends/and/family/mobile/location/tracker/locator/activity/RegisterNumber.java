/*
 * Collects a mobile number for the signed-in user and registers it with the server. onCreate reads
 * user_mail and user_name from the "Pref_User_Details" preferences written by RegisterAccount. The
 * OK button proceeds only when a mail is stored and validateNumber passes, then strips non-digits
 * and calls insertLocation. An "inserted" reply writes a default profile to preferences and
 * UserData and opens MainActivity; any other outcome shows a warning dialog and keeps the user
 * here.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.button.ButtonRectangle1;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.loading.ProgDialog;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.ResponsePojo;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserDetails;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.ViewDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterNumber extends AppCompatActivity {
    private String TAG = "anilpro";
    private EditText editTextNumber;
    private ProgDialog prog;
    private SharedPreferences userPref;
    private String user_Mail;
    private String user_Name;

    /**
     * Removes every character outside 0-9, e.g. "98765-43210" becomes "9876543210" and "(555) 123"
     * becomes "555123"; input with no digits yields an empty string.
     */
    public static String getOnlyDigits(String s) {
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(s);
        String number = matcher.replaceAll("");
        return number;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_number);

        //animation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setEnterTransition(transition);
        }

        prog = new ProgDialog(this);


        editTextNumber = (EditText) findViewById(R.id.eidttext_number_id);

        ButtonRectangle1 okButton = (ButtonRectangle1) findViewById(R.id.ok_button_id);

        userPref = getSharedPreferences("Pref_User_Details", Context.MODE_PRIVATE);

        // Empty default means a missing mail disables submission below.
        user_Mail = userPref.getString("user_mail", "");
        user_Name = userPref.getString("user_name", "");


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no stored mail the click is silently ignored.
                if (!user_Mail.equals("")) {
                    if (validateNumber()) {
                        // Validation counts the trimmed raw text, separators included, and digits
                        // are stripped only afterwards: "98765 4321" (10 characters) passes and is
                        // sent as "987654321".
                        insertLocation(user_Mail, getOnlyDigits(editTextNumber.getText().toString().trim()), user_Name);
                    }
                }
            }
        });

    }


    /**
     * Shows the progress dialog, which both callbacks dismiss. Reply strings map to "inserted" for
     * success, "yeslocation" for an already registered number, and "fail" or anything else for an
     * invalid number; a null reply, an HTTP error or a failure shows the slow-server dialog.
     */
    private void insertLocation(final String mail, final String mobileNumber, final String name) {
        prog.show();
        final ApiInterface request = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponsePojo> getCall = request.locationInsert(mail, mobileNumber, name);
        getCall.enqueue(new Callback<ResponsePojo>() {
            @Override
            public void onResponse(Call<ResponsePojo> call, Response<ResponsePojo> response) {
                SharedPreferences.Editor editor = userPref.edit();

                prog.dismiss();
                if (response.isSuccessful()) {

                    if (response.body().getResponse() != null) {
                        if (response.body().getResponse().equals("inserted")) {

                            // A new profile starts with empty image, contacts and device id, and
                            // share_location set to 1, the same values passed to UserDetails
                            // below.
                            editor.putString("user_mail", mail);
                            editor.putString("user_number", mobileNumber);
                            editor.putString("user_name", name);
                            editor.putString("profile_image_url", "");
                            editor.putString("emergency_contacts", "");
                            editor.putInt("share_location", 1);
                            editor.putString("device_id", "");
                            editor.apply();

                            UserData.INSTANCE.setUserDetails(new UserDetails(mail, mobileNumber, name, "", 1, "", ""));

                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                        } else if (response.body().getResponse().equals("fail")) {
                            ViewDialog dialog = new ViewDialog();
                            dialog.showDialog(RegisterNumber.this, "Please Enter Valid Number", false, R.drawable.notiwarning);

                        } else if (response.body().getResponse().equals("yeslocation")) {
                            ViewDialog dialog = new ViewDialog();
                            dialog.showDialog(RegisterNumber.this, "This Number is Already Registered", false, R.drawable.notiwarning);
                        } else {
                            ViewDialog dialog = new ViewDialog();
                            dialog.showDialog(RegisterNumber.this, "Please Enter Valid Number", false, R.drawable.notiwarning);
                        }

                    } else {
                        ViewDialog dialog = new ViewDialog();
                        dialog.showDialog(RegisterNumber.this, "Server is little but slow please try again", false, R.drawable.notiwarning);
                    }
                } else {
                    ViewDialog dialog = new ViewDialog();
                    dialog.showDialog(RegisterNumber.this, "Server is little but slow please try again", false, R.drawable.notiwarning);
                }
            }

            @Override
            public void onFailure(Call<ResponsePojo> call, Throwable t) {
                prog.dismiss();
                ViewDialog dialog = new ViewDialog();
                dialog.showDialog(RegisterNumber.this, "Server is little but slow please try again", false, R.drawable.notiwarning);
            }
        });
    }


    /**
     * When the view takes focus, the soft keyboard is forced visible so the user can correct the
     * field at once.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }


    }

    /**
     * Rejects text of 8 or fewer trimmed characters ("12345678" fails, "123456789" passes), then
     * any text containing "+", so "+919876543210" fails on the second check. Each rejection puts
     * an error on the field and focuses it.
     */
    private boolean validateNumber() {
        if (editTextNumber.getText().toString().trim().isEmpty() || editTextNumber.getText().toString().trim().length() <= 8) {
            editTextNumber.setError("Please Enter Valid Mobile Number");
            requestFocus(editTextNumber);
            return false;
        } else if (editTextNumber.getText().toString().trim().contains("+")) {
            editTextNumber.setError("Please Remove Country Code");
            requestFocus(editTextNumber);
            return false;
        }

        return true;
    }


}
