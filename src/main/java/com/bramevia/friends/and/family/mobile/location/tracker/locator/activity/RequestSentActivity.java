/*
 * A screen where the user types or picks a friend's phone number and sends that friend a request
 * through a Retrofit call. Tapping send checks connectivity, then submitForm validates the field,
 * strips it to digits, and rejects the user's own number or one UserData reports as already
 * requested before getUserExistOrNot calls the server. A "sended" reply stores the request and the
 * friend's details in UserData's static collections and in the offline database. A "nouser" reply
 * offers an invite that shares the app and records a no-account request. The contacts button needs
 * READ_CONTACTS; picks return with request code 5, and permission results arrive with request code
 * 1.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.achieve_toast.AchievementToast;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.button.ButtonRectangle;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.loading.ProgDialog;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.localdb.MobileLocatorOfflineDB;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.OnlyResult;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.ResponsePojo;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FriendRequest;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.LocationDetails;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.AppUtils;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.CustomTypefaceSpan;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.ViewDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.provider.ContactsContract.Contacts.DISPLAY_NAME;
import static android.provider.ContactsContract.Contacts.HAS_PHONE_NUMBER;
import static android.provider.ContactsContract.Contacts._ID;

public class RequestSentActivity extends AppCompatActivity {
    EditText number_Edittext;
    ButtonRectangle ok_Button;
    TextView namecontact;
    LocationDetails getUserExistOrNotLocationPojo = null;
   /**
    * Digits-only form of the number last submitted, set by submitForm before any dialog or network
    * call.
    */
   private String friendMobileNumber;
    private ImageView fab;
    /**
     * Created in onCreate and written to by the network callbacks, so that every recorded request
     * is also kept on the device.
     */
    private MobileLocatorOfflineDB mobileLocatorOfflineDB;
    /**
     * Created in onCreate, shown when the request call starts, and dismissed in both of its
     * callbacks.
     */
    private ProgDialog prog;
   private String TAG="reqsent";
    /**
     * Resets the view to invisible, zero scale and zero elevation on any API level, but animates
     * it back only on API 21 and up; onCreate calls it only on those versions. The view starts
     * growing after a 500 ms post plus a 500 ms start delay, so about one second after the call,
     * and the overshoot runs for 500 ms.
     */
    private void buildAndStartAnimation(final View v) {
        v.setAlpha(0);
        v.setScaleY(0);
        v.setScaleX(0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setTranslationZ(0);
        }

        // A Handler created here binds to the calling thread's looper, the main thread in
        // onCreate, so the animation is started on the UI thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ViewPropertyAnimator animator = v.animate();
                    animator.alpha(1);
                    animator.scaleX(1f).scaleY(1f);
                    animator.translationZ(25);
                    animator.setDuration(500);
                    animator.setStartDelay(500);
                    animator.setInterpolator(new OvershootInterpolator());
                    animator.start();
                }

            }
        }, 500);
    }

    /**
     * Removes every character that is not 0 to 9, so "(555) 123-4567" gives "5551234567" and "1
     * 555" gives "1555"; text with no digits gives an empty string.
     */
    public static String getOnlyDigits(String s) {
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(s);
        String number = matcher.replaceAll("");
        return number;
    }
    /**
     * Asks the support library for this permission's status; only PERMISSION_GRANTED counts as
     * granted, and any other result counts as denied.
     */
    private boolean isPermissionGranted(String  permission) {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this,permission);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    /**
     * Non-cancelable, so only the OK button closes it, and that button also opens this app's
     * system settings page, where the permission can be switched on by hand.
     */
    private void permissions_Dialog() {
        //Setting the alert dialog message and style
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.error_dialog);
        Window back = dialog.getWindow();
        back.setBackgroundDrawableResource(R.drawable.image_view_background);
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.windowAnimations = R.style.PauseDialogAnimation;
        TextView data = (TextView) dialog.findViewById(R.id.text_dialog);
        data.setText("Sorry.. CONTACTS cannot be retrieved, please allow CONTACTS permission in app settings, to see you CONTACTS");
        ImageView icon = (ImageView) dialog.findViewById(R.id.dialogiconid);
        icon.setImageResource(R.drawable.notisorry);
        Button dia_ok = (Button) dialog.findViewById(R.id.btn_dialog);
        dia_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI with this app's package name makes the settings action open this
                // app's details page and not the general list.
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(i);
            }
        });
        dialog.show();
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    //Requests the permission, or points the user to the app settings if it was denied before
    private void requestPermission(String permission,int requestCode) {
        String[] permissions = {permission};

        // This is true when the user has denied the permission before without choosing never to
        // ask again. In that case the settings dialog is shown instead of the system prompt. On a
        // first request, or after a permanent denial, the else branch asks; after a permanent
        // denial, Android returns a denial without showing any prompt, and
        // onRequestPermissionsResult handles it.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            //If the user has denied the permission previously your code will come to this block
            permissions_Dialog();

        } else {
            //And finally ask for the permission
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }
    /**
     * Checks run in this order: field validation, reduction to digits, the own-number check, the
     * already-requested check, and only then the network call. Each check that fails shows a
     * message and stops.
     */
    private void submitForm() {
        if (!validateNumber()) {
            return;
        }
        // Trims the field text and then reduces it to digits, so "98765 43210" is stored and sent
        // as "9876543210".
        friendMobileNumber = getOnlyDigits(number_Edittext.getText().toString().trim());
        // A plain string comparison, so it matches only when the stored user number is in the same
        // digits-only form; if getUserNumber returns null the result is simply false.
        if(friendMobileNumber.equals(UserData.INSTANCE.getUserDetails().getUserNumber())){
            final Dialog dialog = new Dialog(RequestSentActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.error_dialog);
            Window back = dialog.getWindow();
            back.setBackgroundDrawableResource(R.drawable.image_view_background);
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.windowAnimations = R.style.PauseDialogAnimation;
            TextView data = (TextView) dialog.findViewById(R.id.text_dialog);
            data.setText("Please Provide Your Friend Mobile Number.");
            ImageView icon = (ImageView) dialog.findViewById(R.id.dialogiconid);
            icon.setImageResource(R.drawable.notiwarning);
            Button dia_ok = (Button) dialog.findViewById(R.id.btn_dialog);
            dia_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        else {
            // A number UserData reports as already requested gets a warning and no server call;
            // any other number goes on to getUserExistOrNot.
            if (UserData.INSTANCE.isRequestSent(friendMobileNumber)) {
                final Dialog dialog = new Dialog(RequestSentActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.error_dialog);
                Window back = dialog.getWindow();
                back.setBackgroundDrawableResource(R.drawable.image_view_background);
                WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
                wlp.windowAnimations = R.style.PauseDialogAnimation;
                TextView data = (TextView) dialog.findViewById(R.id.text_dialog);
                data.setText("Request Already Sended to this Contact Please Verify the Requests Screen.");
                ImageView icon = (ImageView) dialog.findViewById(R.id.dialogiconid);
                icon.setImageResource(R.drawable.notiwarning);
                Button dia_ok = (Button) dialog.findViewById(R.id.btn_dialog);
                dia_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                }
        else{
            getUserExistOrNot(friendMobileNumber);
        }
        }
    }/* Validating the Number Function  */
    /**
     * Two rules apply: the trimmed text must not be empty, and it must not contain '+'. An empty
     * field returns at once, a '+' sets an error and returns false, and anything else passes, so
     * "+91 98765" fails while "0091 98765" passes and later becomes "009198765".
     */
    private boolean validateNumber() {
        boolean valid=true;
        // Text made only of whitespace counts as empty here.
        if (number_Edittext.getText().toString().trim().isEmpty()) {
            number_Edittext.setError("Please Enter Valid Number");
            requestFocus(number_Edittext);
            return false;
        }
        else{
            String mob=number_Edittext.getText().toString().trim();
            if(mob.contains("+")){
                number_Edittext.setError("Please Remove Country Code");
                requestFocus(number_Edittext);
                valid=false;
            }
        }
    return valid;
    }
    /**
     * Shows the progress dialog and sends the request asynchronously; the replies are handled on
     * the callback, and the entered number is captured for them as enterNumber.
     */
    public void getUserExistOrNot(final String enterNumber){
        prog.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The arguments are the sender's number, the target number, a pending status, "@", a key
        // formed by joining the two numbers, the sender's name, a label text and the sender's
        // profile image. For example, "1112223333" and "4445556666" give the key
        // "11122233334445556666"; the FriendRequest records below are built with the same key.
        Call<ResponsePojo> call=apiService.requestSend(UserData.INSTANCE.getUserDetails().getUserNumber(),enterNumber, AppUtils.PENDING,"@",UserData.INSTANCE.getUserDetails().getUserNumber()+enterNumber,UserData.INSTANCE.getUserDetails().getUserName(),"Friend Request From",UserData.INSTANCE.getUserDetails().getProfileImage());
        call.enqueue(new Callback<ResponsePojo>() {
            @Override
            public void onResponse(Call<ResponsePojo> call, Response<ResponsePojo> response) {
                // Dismissed before the body is read, so the spinner closes on every HTTP response,
                // including one that is not successful, which then does nothing more.
                prog.dismiss();
                if(response.isSuccessful()) {
                    if (response.body().getResponse()!=null ) {
                        // Only "sended", "fail" and "nouser" are handled; any other non-null
                        // response text leaves the screen as it is.
                        if (response.body().getResponse().equals("sended")) {

                            // The same request values go to the in-memory list and, on the next
                            // line, to the offline friends table, so both hold matching entries.
                            UserData.friendRequests.add(new FriendRequest(UserData.INSTANCE.getUserDetails().getUserNumber()+enterNumber,UserData.INSTANCE.getUserDetails().getUserNumber(),enterNumber, AppUtils.PENDING, "@"));
                            mobileLocatorOfflineDB.addFriendsTable(new FriendRequest(UserData.INSTANCE.getUserDetails().getUserNumber() + enterNumber, UserData.INSTANCE.getUserDetails().getUserNumber(), enterNumber, AppUtils.PENDING, "@"));
                            ResponsePojo resp=response.body();
                            String userName = resp.getUserName();
                            String email = resp.getEmail();
                            String userNumber = resp.getUserNumber();
                            String profileImage = resp.getProfileImage();
                            String emergencyContacts = resp.getEmergencyContacts();
                            int shareLocation = resp.getShareLocation();
                            String deviceId=resp.getDeviceId();
                            // Keyed by the number as entered, with the profile fields the server
                            // returned for that friend.
                            UserData.friendsMapDetails.put(enterNumber, new LocationDetails(email, userName, userNumber, profileImage, shareLocation, emergencyContacts,deviceId));
                            // This ten-argument form also stores the literal time text "00-00-0000
                            // 00:00" and two 0.0 values alongside the profile fields.
                            mobileLocatorOfflineDB.addLocationTable(new LocationDetails(email, userNumber, userName, profileImage, shareLocation, emergencyContacts, "00-00-0000 00:00", 0.0, 0.0, deviceId));
                            new ViewDialog().showDialog(RequestSentActivity.this,"Request Sended Succesfully ",true,R.drawable.notisucess);
                        } else if (response.body().getResponse().equals("fail")) {
                            // A "fail" reply only shows a toast; nothing is stored, and the field
                            // keeps its number so the user can retry.
                            AchievementToast.makeAchievement(RequestSentActivity.this,getResources(),"Request Sending Failed,Please Retry", AchievementToast.LENGTH_SHORT,R.color.colorWhite,R.color.colorPrimaryLite).show();
                        } else if (response.body().getResponse().equals("nouser")) {
                            //Setting the alert dialog message and style
                            final Dialog inviteDialog = new Dialog(RequestSentActivity.this);
                            inviteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Unlike the error dialogs, this one can be dismissed by back or an
                            // outside tap, which leaves the fields filled and records nothing.
                            inviteDialog.setCancelable(true);
                            inviteDialog.setContentView(R.layout.final_dialog_for_all);
                            Window back = inviteDialog.getWindow();
                            back.setBackgroundDrawableResource(R.drawable.image_view_background);
                            WindowManager.LayoutParams wlp = inviteDialog.getWindow().getAttributes();
                            wlp.windowAnimations = R.style.PauseDialogAnimation;
                            TextView data = inviteDialog.findViewById(R.id.txtdataids);
                            TextView title = inviteDialog.findViewById(R.id.txttitleids);
                            ImageView icon = inviteDialog.findViewById(R.id.dialogiconid);
                            icon.setImageResource(R.drawable.finalsharewhite);
                            title.setText("Share this App..?");
                            data.setText("Your Friend has not installed Friends Mobile Location Tracker. You Can Invite Your Friend To Install It.");
                            Button dia_ok = inviteDialog.findViewById(R.id.txtbtnids);
                            dia_ok.setText("Invite");
                            dia_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Builds a plain-text share of the app's name and share
                                    // strings and hands it to a chooser.
                                    String shareSubject = getString(R.string.app_name);
                                    String shareBody = getString(R.string.share_text_prefix) + " \n " + getString(R.string.share_text_content);
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                    startActivity(Intent.createChooser(intent, "Share App via"));
                                    // The no-account request is sent as soon as the chooser is
                                    // started, whether or not the user actually shares anything.
                                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                                    // Uses the same joined key as the pending request, but with
                                    // the no-account status and without the name, label or image.
                                    Call<OnlyResult> call = apiService.requestSendNoUser(UserData.INSTANCE.getUserDetails().getUserNumber(), enterNumber, AppUtils.NOACCOUNT, "@", UserData.INSTANCE.getUserDetails().getUserNumber()+enterNumber);
                                    call.enqueue(new Callback<OnlyResult>() {
                                        @Override
                                        public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {
                                            // A null body or any result other than "sended" falls
                                            // to the failure toast; the constant-first equals
                                            // stays null-safe if getResult returns null.
                                            if (response.body() != null && "sended".equals(response.body().getResult())) {
                                                UserData.friendRequests.add(new FriendRequest(UserData.INSTANCE.getUserDetails().getUserNumber()+enterNumber,UserData.INSTANCE.getUserDetails().getUserNumber(),enterNumber, AppUtils.NOACCOUNT, "@"));
                                                // The inputs are cleared only after the server
                                                // confirms, and the record is saved both in memory
                                                // and in the friends table.
                                                number_Edittext.setText("");
                                                namecontact.setText("");
                                                mobileLocatorOfflineDB.addFriendsTable(new FriendRequest(UserData.INSTANCE.getUserDetails().getUserNumber()+enterNumber,UserData.INSTANCE.getUserDetails().getUserNumber(), enterNumber, AppUtils.NOACCOUNT, "@"));
                                            } else {
                                                AchievementToast.makeAchievement(RequestSentActivity.this,getResources(),"Request Sending Failed", AchievementToast.LENGTH_SHORT,R.color.colorWhite,R.color.colorPrimaryLite).show();
                                            }
                                        }

                                        // A network failure here records nothing and says so.
                                        @Override
                                        public void onFailure(Call<OnlyResult> call, Throwable t) {
                                            AchievementToast.makeAchievement(RequestSentActivity.this,getResources(),"Request Sending Failed", AchievementToast.LENGTH_SHORT,R.color.colorWhite,R.color.colorPrimaryLite).show();
                                        }
                                    });
                                    // Closes the dialog right away; the callback above still runs
                                    // later and updates the activity's fields.
                                    inviteDialog.dismiss();
                                }
                            });
                            Button cancel = inviteDialog.findViewById(R.id.txtbtncancelids);
                            cancel.setText("Cancel");
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel clears both inputs and sends or records nothing.
                                    inviteDialog.cancel();
                                    number_Edittext.setText("");
                                    namecontact.setText("");
                                }
                            });
                            inviteDialog.show();
                        }
                    } else {
                        // Shown when a successful reply carries no response value.
                        AchievementToast.makeAchievement(RequestSentActivity.this,getResources(),"Problem Occured on server Please retry.", AchievementToast.LENGTH_SHORT,R.color.colorWhite,R.color.colorPrimaryLite,getResources().getDrawable(R.drawable.notisorry)).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponsePojo> call, Throwable t) {
                // A network failure only closes the spinner; no message is shown and nothing is
                // stored.
                prog.dismiss();
        }
    });
   }
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data){
        super.onActivityResult(reqCode, resultCode, data);
        switch(reqCode){
            case 5:
                // A cancelled pick leaves both inputs empty, as the contacts button cleared them
                // before starting the picker.
                if(resultCode == Activity.RESULT_OK) {
                    String displayName="";
                    Uri contactData = data.getData();
                    // managedQuery hands the cursor's lifecycle to the activity, so it is not
                    // closed here, unlike the phone cursor below.
                    Cursor c = this.managedQuery(contactData, null, null, null, null);

                    if (c.moveToFirst())
                    {
                        // The contact's ID is the key for the phone lookup that follows.
                        String id =c.getString(c.getColumnIndexOrThrow(_ID));

                        String hasPhone =c.getString(c.getColumnIndex(HAS_PHONE_NUMBER));

                        // The column is read as text and compared with "1", so a contact without a
                        // phone number fills nothing in.
                        if (hasPhone.equalsIgnoreCase("1"))
                        {
                            // Selects every phone row for this contact, but only the first row,
                            // reached by moveToFirst, supplies the number and name.
                            Cursor phones = this.getContentResolver().query(Phone.CONTENT_URI,null,Phone.CONTACT_ID +" = "+ id, null, null);
                            phones.moveToFirst();
                            // The raw number, with any formatting, goes into the field and is reduced
                            // to digits only on submit.
                            String cNumber =phones.getString(phones.getColumnIndex(Phone.NUMBER));
                            // The name is read from the same phone row as the number.
                            displayName = phones.getString(phones.getColumnIndex(DISPLAY_NAME));

                            phones.close();

                            // The number fills the input field and the name goes into the label
                            // under it.
                            number_Edittext.setText(cNumber);
                            namecontact.setText(displayName);
                        }

                    }
                }
                break;
        }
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_sent_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            // On API 21 and up, the explode transition is used when the screen opens.
            getWindow().setEnterTransition(transition);
        }
        mobileLocatorOfflineDB = new MobileLocatorOfflineDB(getApplicationContext());
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");
        SpannableString s = new SpannableString("Add Your Friend");
        // Applies the bundled font to the whole title, from index 0 to its full length.
        s.setSpan(new CustomTypefaceSpan("", font), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);
        number_Edittext=(EditText)findViewById(R.id.request_number);
        namecontact=(TextView)findViewById(R.id.contactnameid);
        prog=new ProgDialog(RequestSentActivity.this);
        fab = (ImageView) findViewById(R.id.fromContactsId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            buildAndStartAnimation(fab);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isPermissionGranted(Manifest.permission.READ_CONTACTS)){
                    number_Edittext.setText("");
                    namecontact.setText("");
                    // Both inputs are cleared before the picker opens, so a cancelled pick leaves
                    // them empty.
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // Code 5 must match the case in onActivityResult.
                    startActivityForResult(intent, 5);
                }
                else{
                    // Code 1 must match the check in onRequestPermissionsResult.
                    requestPermission(Manifest.permission.READ_CONTACTS,1);
                }
            }
        });
        ok_Button=(ButtonRectangle)findViewById(R.id.sendrequestbutton);
        // The permission is requested as soon as the screen opens, and again from the contacts
        // button if it is still missing.
        if(!isPermissionGranted(Manifest.permission.READ_CONTACTS)){
            requestPermission(Manifest.permission.READ_CONTACTS,1);
        }
        ok_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before submitForm, so with no connection the user sees
                // only the internet message and no validation errors.
                if (AppUtils.isInternetConnected(getApplicationContext())) {
                       submitForm();
                } else {
                    AchievementToast.makeAchievement(RequestSentActivity.this,getResources(),"Please Enable Internet Connection", AchievementToast.LENGTH_SHORT,R.color.colorWhite,R.color.colorPrimaryLite).show();
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The help menu supplies the action_help item handled below.
        inflater.inflate(R.menu.help_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens a help dialog that, unlike the error dialogs, keeps the default cancelable
            // behaviour, so back also closes it.
            case R.id.action_help: {
                final Dialog dialog = new Dialog(RequestSentActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.help_dailog_requestsent);
                Window back = dialog.getWindow();
                back.setBackgroundDrawableResource(R.drawable.image_view_background);
                WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
                wlp.windowAnimations = R.style.PauseDialogAnimation;
                Button okid=(Button)dialog.findViewById(R.id.okid);
                okid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
            }
            case android.R.id.home: {
                // app icon in action bar clicked; go back
                onBackPressed();
                // After onBackPressed has finished the activity, the superclass result for the
                // home item is returned.
                return super.onOptionsItemSelected(item);
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Checking the request code of our request, only a denial needs handling
        if (requestCode == 1 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                // Denied for good, so only the app's settings can grant it. After a plain denial
                // nothing more is asked until the user taps the contacts button again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    permissions_Dialog();
                }
        }
    }
}
