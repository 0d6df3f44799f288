/*
 * Lets the user pick emergency contacts from their accepted friends, and send those contacts an
 * emergency push after a countdown that can be cancelled. onCreate fills a list from UserData's
 * accepted friends. The floating button joins the adapter's checked items with commas and saves
 * them on the server, and only a successful reply copies that string into UserData and the
 * preferences. The send button and the emergency menu item both go through emeCall, whose
 * ten-second dialog ends in emergencyDialogLocationSharing. That method pushes to each stored
 * contact found in UserData's friends map with a device id, and push failures surface afterwards,
 * one dialog per contact.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.achieve_toast.AchievementToast;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.adapter.Recycler_Adapter_Emergency;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.button.ButtonRectangle;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.loading.ProgDialog;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.OnlyResult;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.ResponsePojo;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.CustomTypefaceSpan;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.ViewDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmergencyActivity extends AppCompatActivity {
    /**
     * Public and static, so other classes can reach the save button without an instance, and each
     * onCreate replaces it. This class hides it on create and after a successful save, and never
     * shows it itself.
     */
    public static FloatingActionButton fab;
    /**
     * Contacts parsed from the stored comma-joined string. onCreate resets it to empty and fills
     * it only when contacts are stored, so "a,b" gives [a, b].
     */
    public static ArrayList<String> emergencyContactsList;
    /**
     * The "Pref_User_Details" preference file. Only a successful save writes to it, under the key
     * "emergency_contacts".
     */
    private SharedPreferences
            userPref;
    private ProgDialog progDialog;
    /**
     * Raw comma-joined contacts copied from UserData in onCreate. It stays empty when none are
     * stored.
     */
    private String emergencyContacts = "";
    private Recycler_Adapter_Emergency adapter;
    private Vibrator vibrator;
    private ButtonRectangle sendEmergencyBtnId;
    /**
     * Holds the most recent countdown from emeCall, so the cancel button and onDestroy can stop
     * it.
     */
    private CountDownTimer mCountDown;

    /**
     * Push to one contact. The caller lists the contact at once; a push that fails is then
     * reported on its own, so that contact is not taken as reached.
     */
    private void sendNotification(final String mail) {
        ApiInterface
                apiService =
                ApiClient.getClient().create(ApiInterface.class);
        // The push carries the sender's name, profile image and number from UserData, together
        // with the fixed title text.
        Call<OnlyResult> response = apiService
                .sendPushEmergency(mail, UserData.INSTANCE.getUserDetails().getUserName(), "Emergency Call From",
                        UserData.INSTANCE.getUserDetails().getProfileImage(), UserData.INSTANCE.getUserDetails().getUserNumber());
        response.enqueue(new Callback<OnlyResult>() {
            @Override
            public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {
                // A non-2xx status, a missing body or a result of "fail" all count as not reached.
                // Any other reply shows nothing.
                if (!response.isSuccessful() || response.body() == null || "fail".equals(response.body().getResult())) {
                    new ViewDialog().showDialog(EmergencyActivity.this, "Your Location Could Not Be Shared to " + mail, false, R.drawable.notisorry);
                }
            }

            @Override
            public void onFailure(Call<OnlyResult> call, Throwable error) {
                // A network or conversion failure gets the same message, naming the mail it was
                // meant for.
                new ViewDialog().showDialog(EmergencyActivity.this, "Your Location Could Not Be Shared to " + mail, false, R.drawable.notisorry);
            }
        });
    }


    /**
     * Nothing is shared at once. With stored contacts it opens a dialog with a countdown, and
     * sharing happens only if the timer runs out. Without contacts it shows a toast and stops.
     */
    public void emeCall() {
        if (UserData.INSTANCE.getUserDetails().getEmergencyContacts() != null && !UserData.INSTANCE.getUserDetails().getEmergencyContacts().equals("")) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back cannot dismiss the dialog, so the only ways out are the cancel button or the
            // timer finishing.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.emergency_location_share_dialog);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.windowAnimations = R.style.PauseDialogAnimation;
            final TextView numberCount = (TextView) dialog.findViewById(R.id.numbercountid);
            // Ten second countdown, vibrating every second, before the location is shared
            mCountDown = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    vibrator.vibrate(500);
                    // Shows whole seconds by integer division, so 9400 ms left shows as "9.sec".
                    numberCount.setText(millisUntilFinished / 1000 + ".sec");
                }

                @Override
                public void onFinish() {
                    // The dialog is dismissed before sharing starts, and sharing checks again that
                    // contacts are still stored.
                    dialog.dismiss();
                    emergencyDialogLocationSharing();

                }
            };
            mCountDown.start();

            Button dialogButton = (Button) dialog.findViewById(R.id.cancleids);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling stops further ticks and onFinish, so nothing is shared and the
                    // vibration stops.
                    if (mCountDown != null) {
                        mCountDown.cancel();
                    }

                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            AchievementToast.makeAchievement(this, getResources(), "Please Add Emergency Contacts", AchievementToast.LENGTH_SHORT, R.color.colorWhite, R.color.colorPrimaryLite).show();
        }
    }

    /**
     * Reads contacts from UserData again instead of from emergencyContactsList, so a save made on
     * this screen is already used.
     */
    public void emergencyDialogLocationSharing() {
        if (UserData.INSTANCE.getUserDetails().getEmergencyContacts() != null && !UserData.INSTANCE.getUserDetails().getEmergencyContacts().equals("")) {

            String emergencyContactsTemp = UserData.INSTANCE.getUserDetails().getEmergencyContacts();
            String sentNumbers = "\n";
            // Each comma-separated entry is a key into getAllFriendsLocationMap. An entry with no
            // map value or no device id is skipped silently. Example: with "a,b", where only a has
            // a device id, one push goes to a's mail and only a is listed.
            ArrayList<String> allFriendsLocationList = new ArrayList<String>(Arrays.asList(emergencyContactsTemp.split(",")));
            for (int i = 0; i < allFriendsLocationList.size(); i++) {
                if (UserData.INSTANCE.getAllFriendsLocationMap().get(allFriendsLocationList.get(i)) != null) {
                    if (UserData.INSTANCE.getAllFriendsLocationMap().get(allFriendsLocationList.get(i)).getDeviceId() != null) {
                        sendNotification(UserData.INSTANCE.getAllFriendsLocationMap().get(allFriendsLocationList.get(i)).getUserMail());
                        // Each reached entry adds a line in the form "Name (key)", so the message
                        // grows one line per contact pushed.
                        sentNumbers += UserData.INSTANCE.getAllFriendsLocationMap().get(allFriendsLocationList.get(i)).getUserName() + " (" + allFriendsLocationList.get(i) + ")" + "\n";
                    }
                }
            }
            // This dialog shows as soon as the pushes are queued, so it lists who was sent to, not
            // who was reached. With no match, the list part is just a newline.
            ViewDialog dialogz = new ViewDialog();
            String msg = "Your Location Shared to Your Friends " + sentNumbers;
            dialogz.showDialog(EmergencyActivity.this, msg, false, R.drawable.notiwarning);
        } else {
            AchievementToast.makeAchievement(this, getResources(), "Please Add Emergency Contacts", AchievementToast.LENGTH_SHORT, R.color.colorWhite, R.color.colorPrimaryLite).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super handles back first. Then, from Lollipop on, the exit transition runs, and on older
        // versions the slide animations are set instead.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            overridePendingTransition(
                    R.anim.layout_left,
                    R.anim.layout_right);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the explode transition for entering. This window API exists only from Lollipop
            // on.
            Transition slideTransition = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setEnterTransition(slideTransition);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");
        SpannableString s = new SpannableString("Emergency Contacts");
        // The span covers the whole title, from 0 to its length, so every character uses the asset
        // font.
        s.setSpan(new CustomTypefaceSpan("", myfont), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        fab = (FloatingActionButton) findViewById(R.id.getresult);
        progDialog = new ProgDialog(this);
        emergencyContactsList = new ArrayList<>();
        userPref = getSharedPreferences("Pref_User_Details", Context.MODE_PRIVATE);

        vibrator = (Vibrator)
                getSystemService(Context.VIBRATOR_SERVICE);

        sendEmergencyBtnId = (ButtonRectangle) findViewById(R.id.send_emergency_btn_id);

        // Stored contacts are parsed only when present. Otherwise the list built above stays
        // empty.
        if (UserData.INSTANCE.getUserDetails().getEmergencyContacts() != null && !UserData.INSTANCE.getUserDetails().getEmergencyContacts().equals("")) {
            emergencyContacts = UserData.INSTANCE.getUserDetails().getEmergencyContacts();
            emergencyContactsList = new ArrayList<String>(Arrays.asList(emergencyContacts.split(",")));
        }

        // The rows come from the accepted friends in UserData. The adapter keeps the check state
        // that the fab click reads.
        adapter = new Recycler_Adapter_Emergency(
                this, UserData.INSTANCE.getAcceptedFriendsLocationList());
        recyclerView.setAdapter(adapter);

        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List checkedItems = adapter.getCheckedItems();
                // At most five contacts may be saved. Six or more shows a warning and sends
                // nothing. Example: checked [a, b, c] becomes "a,b,c".
                if (adapter.getCheckedItems().size() <= 5) {
                    final String
                            finalRetValue =
                            TextUtils.join(",", checkedItems);
                    // The progress dialog stays up until one of the three outcomes below dismisses
                    // it.
                    progDialog.show();
                    ApiInterface
                            apiService =
                            ApiClient.getClient().create(ApiInterface.class);
                    Call<ResponsePojo> response = apiService
                            .setEmergencyContacts(UserData.INSTANCE.getUserDetails().getUserMail(), finalRetValue);
                    response.enqueue(new Callback<ResponsePojo>() {
                        // Only a reply with a body updates the local copy and the preference. An
                        // error status or a failure leaves both unchanged, and says so.
                        @Override
                        public void onResponse(Call<ResponsePojo> call, Response<ResponsePojo> response) {
                            if (!response.isSuccessful() || response.body() == null) {
                                progDialog.dismiss();
                                AchievementToast.makeAchievement(EmergencyActivity.this, getResources(), "Problem Occured on server Please retry.", AchievementToast.LENGTH_SHORT, R.color.colorWhite, R.color.colorPrimaryLite).show();
                                return;
                            }
                            fab.setVisibility(View.GONE);
                            // The same string goes to UserData, where emeCall and
                            // emergencyDialogLocationSharing read it, and to the preferences so it
                            // is kept.
                            UserData.INSTANCE.getUserDetails().setEmergencyContacts(finalRetValue);
                            SharedPreferences.Editor editor = userPref.edit();
                            editor.putString("emergency_contacts", finalRetValue);
                            editor.apply();
                            progDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ResponsePojo> call, Throwable error) {
                            progDialog.dismiss();
                            AchievementToast.makeAchievement(EmergencyActivity.this, getResources(), "Server is little bit slow Please Try Again. ", AchievementToast.LENGTH_SHORT, R.color.colorWhite, R.color.colorPrimaryLite).show();
                        }
                    });

                } else {
                    ViewDialog dialogz = new ViewDialog();
                    dialogz.showDialog(EmergencyActivity.this, "Please Select Below 6 Friends ", false, R.drawable.notiwarning);
                }
            }
        });
        sendEmergencyBtnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the same countdown as the emergency menu item.
                emeCall();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown left running would go on vibrating and then share from a closed screen.
        if (mCountDown != null) {
            mCountDown.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_emergency, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and the emergency item break out to the superclass result. Help returns true itself
        // after showing its dialog.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_help:
                // Unlike the countdown dialog, this one stays cancellable, and OK only dismisses
                // it.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.help_dialog_emergencycontacts);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.image_view_background);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.windowAnimations = R.style.PauseDialogAnimation;
                Button btnOk = (Button) dialog.findViewById(R.id.okid);
                btnOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
            case R.id.action_emergency:
                emeCall();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }
}
