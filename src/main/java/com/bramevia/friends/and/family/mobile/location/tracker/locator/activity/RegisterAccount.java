/*
 * Runs a Google sign-in screen, then logs the account in with the server and routes the user by
 * the reply. onCreate starts two decorative animations, builds sign-in options that request the
 * email, and wires the button to launch the sign-in intent under RC_SIGN_IN after an internet
 * check. onActivityResult passes the result to handleSignInResult, which sends name, email and id
 * to insertUser. insertUser's asynchronous callback writes to the "Pref_User_Details" preferences
 * that RegisterNumber also reads, then opens MainActivity or RegisterNumber. The progress dialog
 * shown on click is dismissed on a failed sign-in, a connection failure and in both network
 * callbacks.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.achieve_toast.AchievementToast;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.loading.ProgDialog;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.ResponsePojo;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserDetails;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.AppUtils;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.ViewDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

public class RegisterAccount extends AppCompatActivity implements Animation.AnimationListener,
        GoogleApiClient.OnConnectionFailedListener {
    private String TAG = "anilpro";
    private ImageView animCarView;
    private ImageView animBikeView;
    private Animation carAnimation;
    private Animation bikeAnimation;
    /**
     * Request code that ties the intent launched in the click handler to the branch in
     * onActivityResult; results arriving with any other code are ignored there.
     */
    private static final int RC_SIGN_IN = 7;
    /**
     * Built with enableAutoManage, so its connection follows this activity's lifecycle and
     * connection errors arrive in onConnectionFailed.
     */
    private GoogleApiClient mGoogleApiClient;
    private ProgDialog prog;
    /**
     * Same preference file and keys that RegisterNumber reads user_mail and user_name from, so key
     * names written here must stay in step with it.
     */
    private SharedPreferences userPref;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On API 21 and up the window scene transition is reversed; older versions fall back to
        // the slide animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_account);

        animCarView = (ImageView) findViewById(R.id.movingcarid);
        animBikeView = (ImageView) findViewById(R.id.movingbikeid);


        //animation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window enter transitions only exist from API 21, hence the version guard.
            Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setEnterTransition(transition);
        }


        carAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_anim_car);
        // This activity is the listener for both animations, but its callbacks are empty, so the
        // animations are purely visual.
        carAnimation.setAnimationListener(this);

        bikeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_anim_bike);
        bikeAnimation.setAnimationListener(this);

        animCarView.startAnimation(carAnimation);
        animBikeView.startAnimation(bikeAnimation);

        final SignInButton signInButton = (SignInButton) findViewById(R.id.signInWithGoogleId);
        prog = new ProgDialog(this);


        userPref = getSharedPreferences("Pref_User_Details", Context.MODE_PRIVATE);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        signInButton.setSize(SignInButton.SIZE_STANDARD);
        // Scopes come from gso, so the button matches the email scope actually requested.
        signInButton.setScopes(gso.getScopeArray());


        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a toast appears; no dialog is shown and no sign-in
                // starts.
                if (AppUtils.isInternetConnected(RegisterAccount.this)) {
                    prog.show();
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                } else {
                    AchievementToast.makeAchievement(RegisterAccount.this, getResources(),
                            "Please Enable Internet Connection", AchievementToast.LENGTH_LONG, R.color.colorWhite,
                            R.color.colorPrimaryLite, getResources().getDrawable(R.drawable.notimobilentwork)).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // A cancelled or failed sign-in still produces a result object, just a non-success
            // one, which handleSignInResult handles.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only closes the progress dialog, leaving the button usable for another attempt.
        prog.dismiss();

    }


    /**
     * Required by Animation.AnimationListener; none of these three callbacks reacts to the
     * animations.
     */
    @Override
    public void onAnimationStart(Animation animation) {


    }

    @Override
    public void onAnimationEnd(Animation animation) {


    }

    @Override
    public void onAnimationRepeat(Animation animation) {


    }


    /**
     * On success the account's display name, email and id are sent with provider "google"; on
     * failure only the dialog is dismissed so the user can retry.
     */
    private void handleSignInResult(GoogleSignInResult result) {

        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String name = acct.getDisplayName();
            String email = acct.getEmail();
            String id = acct.getId();
            insertUser(email, id, name, "google");
        } else {
            prog.dismiss();
        }
    }


    /**
     * Retrofit's enqueue runs the call asynchronously, so this returns at once and the outcome is
     * handled in the callbacks. The reply string chooses the route: "yeslocation" caches the
     * server's profile and opens MainActivity; "nolocation" saves mail and name and goes to
     * RegisterNumber to collect a number; "failuser" shows a sign-up failure dialog; any other
     * string, a null string or an HTTP error shows the slow-server dialog.
     */
    private void insertUser(final String mail, String id, final String name, String provider) {
        final ApiInterface request = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponsePojo> responsePojoCall = request.loginuser(mail, id, name, provider);
        responsePojoCall.enqueue(new Callback<ResponsePojo>() {
            @Override
            public void onResponse(Call<ResponsePojo> call, Response<ResponsePojo> response) {
                // The editor is created for every reply but is written only in the two branches
                // that navigate away.
                SharedPreferences.Editor editor = userPref.edit();

                prog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body().getResponse() != null) {
                        if (response.body().getResponse().equals("yeslocation")) {

                            ResponsePojo responsePojo = response.body();
                            String userName = responsePojo.getUserName();
                            String userNumber = responsePojo.getUserNumber();
                            String profileImageUrl = responsePojo.getProfileImage();
                            String emergencyContact = responsePojo.getEmergencyContacts();
                            int shareLocation = responsePojo.getShareLocation();
                            String deviceId = responsePojo.getDeviceId();

                            // The mail comes from the Google account passed in; every other value
                            // comes from the server's response body.
                            editor.putString("user_mail", mail);
                            editor.putString("user_number", userNumber);
                            editor.putString("user_name", userName);
                            editor.putString("profile_image_url", profileImageUrl);
                            editor.putString("emergency_contacts", emergencyContact);
                            editor.putInt("share_location", shareLocation);
                            editor.putString("device_id", deviceId);
                            editor.apply();

                            // The same values are also held in the in-memory UserData singleton
                            // before MainActivity starts.
                            UserData.INSTANCE.setUserDetails(new UserDetails(mail, userNumber, userName, profileImageUrl, shareLocation, emergencyContact, deviceId));

                            Intent intent = new Intent(RegisterAccount.this, MainActivity.class);
                            intent.putExtra("load", "load");
                            startActivity(intent);
                            finish();
                        } else if (response.body().getResponse().equals("nolocation")) {

                            editor.putString("user_mail", mail);
                            editor.putString("user_name", name);
                            // commit writes synchronously before RegisterNumber starts; that
                            // screen reads these two keys in onCreate and ignores the OK button
                            // when user_mail is empty.
                            editor.commit();
                            Intent intent = new Intent(getApplicationContext(), RegisterNumber.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(RegisterAccount.this);
                                startActivity(intent, options.toBundle());
                            } else {
                                startActivity(intent);
                                overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
                            }
                            // Removing this screen means Back from the next screen does not return
                            // to sign-in.
                            finish();

                        } else if (response.body().getResponse().equals("failuser")) {
                            ViewDialog dialog = new ViewDialog();
                            dialog.showDialog(RegisterAccount.this, "SignUp Failed,Please Try Again.", false, R.drawable.notisorry);
                        } else {
                            ViewDialog dialog = new ViewDialog();
                            dialog.showDialog(RegisterAccount.this, "Server is little bit slow Please Try Again.", false, R.drawable.notisorry);
                        }
                    } else {
                        ViewDialog dialog = new ViewDialog();
                        dialog.showDialog(RegisterAccount.this, "Server is little bit slow Please Try Again.", false, R.drawable.notisorry);
                    }
                } else {
                    ViewDialog dialog = new ViewDialog();
                    dialog.showDialog(RegisterAccount.this, "Server is little bit slow Please Try Again.", false, R.drawable.notisorry);
                }
            }

            @Override
            public void onFailure(Call<ResponsePojo> call, Throwable t) {
                // Network or parsing failure: dialog closed and the same slow-server message shown
                // as for a bad HTTP status.
                prog.dismiss();
                ViewDialog dialog = new ViewDialog();
                dialog.showDialog(RegisterAccount.this, "Server is little bit slow Please Try Again. ", false, R.drawable.notisorry);
            }
        });

    }


}
