/*
 * Shows the user's accepted friends in a list backed by the shared UserData singleton, and lets
 * the user open a friend's location details, delete a friend, or go to the request-sent screen. A
 * tap stores the row's picture in UserData and starts the details activity with the row position
 * and number. A long press finds the matching friend request and opens a confirmation dialog.
 * Confirming calls the deleteFriend API, and a "deleted" result removes the friend from the
 * offline database, from both UserData lists and from both list adapters.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.achieve_toast.AchievementToast;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.adapter.FriendsListDetailsAdapter;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.loading.ProgDialog;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.localdb.MobileLocatorOfflineDB;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.OnlyResult;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FriendRequest;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.LocationDetails;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.CustomTypefaceSpan;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Iterator;

public class FriendsActivity extends AppCompatActivity {

    private ListView listView;
    private FriendsListDetailsAdapter imageAdapter;
    private TextView textNodata;
    private FloatingActionButton fab;
    /**
     * Holds the picture of the last tapped row. It is also copied into UserData so the details
     * screen can read it.
     */
    public Bitmap friendBitmap;
    /**
     * Set by the long-press handler and read later in the delete callback to remove the matching
     * location entry.
     */
    private String friendnumber;
    /**
     * Result of the long-press search: the request whose unique id identifies the friendship on
     * the server.
     */
    private FriendRequest friendRequest;
    private MobileLocatorOfflineDB mobileLocatorOfflineDB;
    /**
     * Shown while a delete request is in flight and dismissed in both the response and failure
     * callbacks.
     */
    private ProgDialog prog;

    /**
     * Hides the view at zero alpha and zero scale, then pops it in. The 500 ms post delay plus the
     * 500 ms start delay mean the view starts growing about 1 s after the call and finishes near
     * 1.5 s.
     */
    private void buildAndStartAnimation(final View view) {

        view.setAlpha(0f);
        view.setScaleY(0);
        view.setScaleX(0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTranslationZ(0);
        }


        // A no-argument Handler binds to the calling thread's looper, here the UI thread from
        // onCreate, so the animation runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ViewPropertyAnimator animator = view.animate();
                    animator.alpha(1f);
                    animator.scaleX(1).scaleY(1);
                    animator.translationZ(25);

                    animator.setDuration(500);
                    animator.setStartDelay(500);
                    // The overshoot interpolator lets the scale pass 1 briefly before settling,
                    // giving the pop effect.
                    animator.setInterpolator(new OvershootInterpolator());
                    animator.start();

                }


            }
        }, 500);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On Lollipop and later, finishAfterTransition plays the reverse scene transition. Older
        // versions fall back to the slide animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_activity);
        mobileLocatorOfflineDB = new MobileLocatorOfflineDB(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window transitions exist only from Lollipop, so older devices get no enter
            // transition here.
            Transition changeTransition = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setEnterTransition(changeTransition);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Typeface externalFont = Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");
        SpannableString externalTitle = new SpannableString("People in Your Circle");
        // The span covers the whole title, from index 0 to its length, so every character uses the
        // loaded font.
        externalTitle.setSpan(new CustomTypefaceSpan("", externalFont), 0, externalTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(externalTitle);
        listView = (ListView) findViewById(R.id.list_friends_id);
        textNodata = (TextView) findViewById(R.id.nodata_txt_id);
        prog = new ProgDialog(this);
        // The no-data text is shown only for a non-null, empty list, and only at creation. Nothing
        // else in this class changes its visibility.
        if (UserData.INSTANCE.getAcceptedFriendsLocationList() != null && UserData.INSTANCE.getAcceptedFriendsLocationList().size() == 0) {
            textNodata.setVisibility(View.VISIBLE);
        }

        // The adapter is given the same list instance held by UserData, so removing items from
        // that list and calling notifyDataSetChanged updates the rows.
        imageAdapter = new FriendsListDetailsAdapter(FriendsActivity.this, R.layout.frndslistadapter, UserData.INSTANCE.getAcceptedFriendsLocationList());
        listView.setAdapter(imageAdapter);

        fab = (FloatingActionButton) findViewById(R.id.addFriendsFloatindid);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            buildAndStartAnimation(fab);
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                // The position indexes the UserData list directly. This matches the rows because
                // the adapter was built from that same list.
                String number = UserData.INSTANCE.getAcceptedFriendsLocationList().get(pos).getUserNumber();
                ImageView imageView = (ImageView) view.findViewById(R.id.frndprofilepicadapterid);
                // Reads the bitmap the adapter placed in the row's image view and hands it over
                // through UserData rather than the intent.
                friendBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                UserData.INSTANCE.setFriendBitmap(friendBitmap);
                Intent intent = new Intent(getApplicationContext(), FriendLocationDetailsActivity.class);
                intent.putExtra("position", pos);
                intent.putExtra("number", number);
                Log.d("debugtest", "test frnd");
                // Scene transitions need Lollipop. Older versions start normally and use slide
                // animations instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(FriendsActivity.this);
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                    overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
                }


            }
        });


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

                friendnumber = UserData.INSTANCE.getAcceptedFriendsLocationList().get(position).getUserNumber();

                friendRequest = null;
                // The loop has no break, so the last matching request wins. A friend can match on
                // either the user side or the friend side, because either person may have sent the
                // request.
                for (FriendRequest request : UserData.INSTANCE.getAllFriendRequests()) {
                    if (request.getUserNumber().equals(friendnumber)) {
                        friendRequest = request;
                    } else if (request.getFriendNumber().equals(friendnumber)) {
                        friendRequest = request;

                    }

                }
                // friendRequest is cleared before the search, so a friend with no matching request
                // opens no dialog instead of one that deletes an earlier friend.
                if (friendRequest != null) {
                    String uniqueIds = friendRequest.getUniqueId();

                    // Passes the request's unique id for the server call and the displayed name
                    // for the dialog text.
                    deleteRow(uniqueIds, UserData.INSTANCE.getAcceptedFriendsLocationList().get(position).getUserName());
                }
                // Returning true consumes the long press, so the normal item click does not fire
                // as well.
                return true;
            }
        });


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startExplodeTransition();
            }
        });


        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The ad is requested whether or not a network is present. The connectivity check below
        // only hides the view.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("25DA49C262794A959CBD5B1C18DA8D30").build();
        mAdView.loadAd(adRequest);
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no connection, so the ad view is hidden. The check runs
        // once, at creation.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            mAdView.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean consumed = false;
        switch (item.getItemId()) {
            case R.id.action_help:
                final Dialog dialog = new Dialog(this);
                // The title feature must be requested before setContentView, or Android throws
                // when the feature is requested after content is added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.help_dialog_friendfragment);

                dialog.getWindow().setBackgroundDrawableResource(R.drawable.image_view_background);
                // Sets the window's open and close animation style for this dialog.
                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                Button ok = (Button) dialog.findViewById(R.id.okid);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });


                dialog.show();
                // Marks the help item as handled so it is not passed on to the superclass.
                consumed = true;
                break;

            case android.R.id.home:
                // Uses the same exit path as the back key, then lets the superclass also see the
                // home item.
                onBackPressed();  // close this activity and return to the previous activity (if there is any)
                consumed = super.onOptionsItemSelected(item);
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }


    /**
     * Opens a confirmation dialog for removing one friend. The uniqueId is captured by the OK
     * handler for the API call, while the local location entry is later removed by the
     * friendnumber field.
     */
    public void deleteRow(final String uniqueId, String friendName) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A non-cancelable dialog can be closed only by its OK or Cancel button, not by back or an
        // outside touch.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.final_dialog_for_all);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.image_view_background);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        TextView txtdata = (TextView) dialog.findViewById(R.id.txtdataids);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txttitleids);
        txtTitle.setText(" Delete Friend");
        txtdata.setText("Delete " + friendName + " From Your Circle" + "." + "Are You Sure?");
        ImageView imageView = (ImageView) dialog.findViewById(R.id.dialogiconid);
        imageView.setImageResource(R.drawable.notiwarning);
        Button ok = (Button) dialog.findViewById(R.id.txtbtnids);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prog.show();
                // Builds the API interface from the shared client and sends the delete
                // asynchronously. The callbacks arrive later, after this dialog has already
                // closed.
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                Call<OnlyResult> onlyResultCall = apiInterface.deleteFriend(uniqueId);
                onlyResultCall.enqueue(new Callback<OnlyResult>() {
                    @Override
                    public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {
                        prog.dismiss();
                        OnlyResult body = response.body();
                        // Only a body whose result is exactly "deleted" changes local data. A null
                        // body or any other result leaves everything as it was and shows no
                        // message.
                        if (body != null && "deleted".equals(body.getResult())) {

                            mobileLocatorOfflineDB.deleteFriend(uniqueId);
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException while deleting inside the loop.
                            // Every request with this unique id is removed.
                            Iterator<FriendRequest> friendRequestIterator = UserData.INSTANCE.getAllFriendRequests().iterator();
                            while (friendRequestIterator.hasNext()) {
                                FriendRequest request = friendRequestIterator.next();
                                if (request.getUniqueId().equals(uniqueId)) {
                                    friendRequestIterator.remove();
                                }
                            }
                            // Removes every location entry whose number equals the last
                            // long-pressed friend number.
                            Iterator<LocationDetails> locationIterator = UserData.INSTANCE.getAcceptedFriendsLocationList().iterator();
                            while (locationIterator.hasNext()) {
                                LocationDetails friendLocation=locationIterator.next();
                                if(friendLocation.getUserNumber().equals(friendnumber)){
                                    locationIterator.remove();
                                }
                            }
                            // Refreshes the main screen's list through its static adapter as well
                            // as this screen's list, since both show the changed UserData lists.
                            MainActivity.imageAdapter.notifyDataSetChanged();
                            imageAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<OnlyResult> call, Throwable t) {
                        // On a network or parsing failure, only the progress dialog is dismissed
                        // and a short toast is shown. No local data changes.
                        prog.dismiss();
                        AchievementToast.makeAchievement(FriendsActivity.this, getResources(), "Server is little bit slow Please Try Again. ", AchievementToast.LENGTH_SHORT, R.color.colorWhite, R.color.colorPrimaryLite).show();
                    }
                });
                // Closes the confirmation right after enqueueing, while the progress dialog stays
                // until a callback runs.
                dialog.dismiss();

            }
        });

        Button cancel = (Button) dialog.findViewById(R.id.txtbtncancelids);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();


    }
    /**
     * Opens the request-sent screen, using a scene transition on Lollipop and later and slide
     * animations before that.
     */
    public void startExplodeTransition() {
        Intent intent = new Intent(this, RequestSentActivity.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(FriendsActivity.this);
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
        }


    }
}
