/*
 * onCreate reads the list index and phone number from the Intent extras, takes the friend's
 * details from UserData's accepted list, fills the views and places a marker once the map is
 * ready. It then searches all friend requests for the one linking the user and this number, and
 * sets the switch from that request's locationShareUser. Toggling the switch calls the server; on
 * "updated", the same flip is written to the request object and to the offline database, so the
 * state read here next time matches.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.loading.ProgDialog;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.localdb.MobileLocatorOfflineDB;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.OnlyResult;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FriendRequest;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.LocationDetails;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.CustomTypefaceSpan;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One accepted friend: photo (handed over in UserData), name, number, last update and position,
 * and a switch that stops or resumes sharing the user's own location with this friend.
 */
public class FriendLocationDetailsActivity extends AppCompatActivity {

    TextView txtName, txtNumber, txtLastUpdate;
    ImageView imgProfilePic;
    /**
     * Found in onCreate; changeLocationShare reads its unique id and writes its locationShareUser.
     */
    private FriendRequest friendRequest;
    private MobileLocatorOfflineDB mobileLocatorOfflineDB;
    private ProgDialog prog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_location_details);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");
        SpannableString s = new SpannableString("Friend Details");
        s.setSpan(new CustomTypefaceSpan("", font), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);

        mobileLocatorOfflineDB = new MobileLocatorOfflineDB(getApplicationContext());
        prog = new ProgDialog(this);
        txtName = (TextView) findViewById(R.id.detailsnameid);
        txtNumber = (TextView) findViewById(R.id.detailsnumberid);
        txtLastUpdate = (TextView) findViewById(R.id.detailslastupdateid);
        imgProfilePic = (ImageView) findViewById(R.id.detailspicid);

        // "position" indexes the accepted-friends list, as the row clicked in FriendsActivity.
        int position = getIntent().getExtras().getInt("position");
        // The number comes separately in the extras and is used both for display and to find the
        // request.
        String number = getIntent().getExtras().getString("number");
        // position must index the same entry as when the row was clicked, or another friend's
        // details are shown.
        final LocationDetails friend = UserData.INSTANCE.getAcceptedFriendsLocationList().get(position);

        // The bitmap is read from UserData, where it has to be placed before this screen starts.
        imgProfilePic.setImageBitmap(UserData.INSTANCE.getFriendBitmap());
        txtName.setText(friend.getUserName());
        txtNumber.setText(number);
        txtLastUpdate.setText("Last Update : " + friend.getUpdatedTime());

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.detailsmapid);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Runs once the map is ready; zoom level 16 centres close in on the friend's
                // marker.
                LatLng friendLatLng = new LatLng(friend.getLatitude(), friend.getLongitude());
                googleMap.addMarker(new MarkerOptions().position(friendLatLng).title(friend.getUserName()));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(friendLatLng, 16));
            }
        });

        // The request between the user and this friend, whichever of the two sent it.
        for (FriendRequest request : UserData.INSTANCE.getAllFriendRequests()) {
            // The loop does not stop at a match, so if several requests fit, the last one in the
            // list is kept.
            if (number.equals(request.getUserNumber()) || number.equals(request.getFriendNumber())) {
                friendRequest = request;
            }
        }
        final String myNumber = UserData.INSTANCE.getUserDetails().getUserNumber();
        Switch shareSwitch = (Switch) findViewById(R.id.detailsshareswitchid);
        // Off only when the user is the one who stopped sharing on this request.
        shareSwitch.setChecked(!myNumber.equals(friendRequest.getLocationShareUser()));
        // The listener is attached after setChecked, so setting the initial state sends no
        // request.
        shareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The new checked value is not passed on; every change asks the server to toggle,
                // whatever the switch now shows.
                changeLocationShare(myNumber);
            }
        });
    }

    /**
     * Sends the request's unique id with the user's number; nothing changes locally unless the
     * server answers "updated".
     */
    private void changeLocationShare(final String myNumber) {
        prog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.changeLocationShareFriend(friendRequest.getUniqueId(), myNumber).enqueue(new Callback<OnlyResult>() {
            @Override
            public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {
                prog.dismiss();
                if (response.body() != null && "updated".equals(response.body().getResult())) {
                    // The server flips the value as well: "@" becomes the user's number, any
                    // other value becomes "@".
                    String shareUser = "@".equals(friendRequest.getLocationShareUser()) ? myNumber : "@";
                    // Worked from the value before the call: "@" gives the user's number, so the
                    // switch would start off next time; the user's number gives "@", so it would
                    // start on.
                    friendRequest.setLocationShareUser(shareUser);
                    // The cached request gets the same value as the one in memory.
                    mobileLocatorOfflineDB.changeLocationShareFriend(friendRequest.getUniqueId(), shareUser);
                }
            }

            @Override
            public void onFailure(Call<OnlyResult> call, Throwable t) {
                // On failure only the dialog goes; the switch keeps the position the user gave it.
                prog.dismiss();
            }
        });
    }

    /**
     * After the default back handling, Lollipop and later leave through the window transition;
     * older versions apply the layout_left and layout_right animations.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
        }
    }

    /**
     * Up runs the back handling and still returns the superclass's result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
