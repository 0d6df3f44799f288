/*
 * onCreate restores or reads the pending push target, shows the user's name and photo, binds the
 * friends strip to UserData's accepted-friends list, wires the share switch and sends a new push
 * token. It then loads friends and starts location updates once permission is granted. Friend data
 * comes online from two chained calls, requests and then location details, each cached in the
 * offline database; when offline or on any failure it comes from that database. Both paths end in
 * showFriends, which rebuilds UserData's number-to-details map and calls markFriends; onResume
 * calls markFriends again. Each location fix moves the user's own marker, stores the position in
 * UserDetails and, when sharing is on, uploads it.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.adapter.AddedFriendsAdapter;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.loading.ProgDialog;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.localdb.MobileLocatorOfflineDB;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.OnlyResult;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.ResponsePojo;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FriendRequest;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.LocationDetails;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserDetails;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.AppUtils;
import com.squareup.picasso.Picasso;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the user's own position and the accepted friends on the map, the friends strip,
 * the user's name and photo, the share-my-location switch, and the way to every other screen.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {
    /**
     * Static, so it can be reached without this instance; each onCreate replaces it with a new
     * adapter.
     */
    public static AddedFriendsAdapter imageAdapter;
    public static TextView userNameTxt;
    /**
     * The strip position whose highlight ring shows; -1 for none.
     */
    public static int hlvClickedPosition = -1;

    private GoogleMap googleMap;
    private ImageView userPhoto;
    private SharedPreferences userPref;
    private MobileLocatorOfflineDB mobileLocatorOfflineDB;
    private ProgDialog prog;
    private Marker myMarker;
    /**
     * Markers drawn for friends by markFriends, kept so each redraw can remove the previous set
     * before adding new ones.
     */
    private List<Marker> friendMarkers = new ArrayList<>();
    /**
     * The screen a push tap asked for (1 the requests, 2 a friend's position), opened once the
     * lists are loaded; 0 once opened.
     */
    private int gotoreq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        userPref = getSharedPreferences("Pref_User_Details", Context.MODE_PRIVATE);
        mobileLocatorOfflineDB = new MobileLocatorOfflineDB(getApplicationContext());
        prog = new ProgDialog(this);
        // The static field outlives an activity instance, so it is reset here to drop a highlight
        // left by an earlier one.
        hlvClickedPosition = -1;
        // After recreation the saved state wins: onSaveInstanceState stored gotoreq, which is 0
        // once the target screen has been opened. Example: a push tap with gotoreq 2 opens the
        // friend screen once; a rotation afterwards restores 0 and opens nothing.
        Bundle start = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        gotoreq = start != null ? start.getInt("gotoreq", 0) : 0;

        userNameTxt = (TextView) findViewById(R.id.main_user_name);
        userNameTxt.setText(UserData.INSTANCE.getUserDetails().getUserName());
        userPhoto = (ImageView) findViewById(R.id.main_user_photo);
        showUserPhoto();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.main_map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
            }
        });

        imageAdapter = new AddedFriendsAdapter(this, R.layout.added_friends_adapter, UserData.INSTANCE.getAcceptedFriendsLocationList());
        GridView friendsStrip = (GridView) findViewById(R.id.main_friends_strip);
        friendsStrip.setAdapter(imageAdapter);
        friendsStrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Saving the position and notifying the adapter redraws the strip so the ring
                // moves to this friend.
                hlvClickedPosition = position;
                imageAdapter.notifyDataSetChanged();
                // The strip position indexes the same list the adapter was built from; the camera
                // jumps to that friend at zoom 16.
                LocationDetails friend = UserData.INSTANCE.getAcceptedFriendsLocationList().get(position);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(friend.getLatitude(), friend.getLongitude()), 16));
            }
        });

        Switch shareSwitch = (Switch) findViewById(R.id.main_share_switch);
        // Only a stored value of 1 turns the switch on; the listener is attached afterwards, so
        // this sends no request.
        shareSwitch.setChecked(UserData.INSTANCE.getUserDetails().getShareLocation() == 1);
        shareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                shareLocation(checked ? 1 : 0);
            }
        });

        // Token registration and friend loading do not wait for the location permission; only the
        // location updates do.
        registerDeviceId();
        loadFriends();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            // Request code 10 is the one onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The photo is reloaded only when AppUtils.refreshMAinActivity is set, and the flag is
        // cleared so one setting causes one reload.
        if (AppUtils.refreshMAinActivity) {
            showUserPhoto();
            AppUtils.refreshMAinActivity = false;
        }
        // The other screens accept and delete friends in the shared lists.
        markFriends();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity neither loses a screen still to open nor opens it again
        // after it was shown.
        outState.putInt("gotoreq", gotoreq);
    }

    /**
     * Order of sources: the Base64 bitmap stored in preferences, then the profile URL through
     * Picasso with a placeholder while it loads, then the default picture.
     */
    private void showUserPhoto() {
        String imageStored = userPref.getString("profile_image_bitmap", "");
        String imageUrl = UserData.INSTANCE.getUserDetails().getProfileImage();
        if (!imageStored.equals("")) {
            // Flag 0 is Base64.DEFAULT; all of the decoded bytes are read as one bitmap.
            byte[] decoded = Base64.decode(imageStored, 0);
            userPhoto.setImageBitmap(BitmapFactory.decodeByteArray(decoded, 0, decoded.length));
        } else if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.icon_defpic).into(userPhoto);
        } else {
            userPhoto.setImageResource(R.drawable.defpic);
        }
    }

    /**
     * The saved push token is sent when it is not the stored device_id (none yet, or another
     * phone's); device_id is written on "inserted".
     */
    private void registerDeviceId() {
        final String tempId = userPref.getString("device_id_temp", "");
        // Also skipped when no token is saved or there is no connection; a failed call is not
        // retried until the next onCreate.
        if (!tempId.equals("") && !tempId.equals(userPref.getString("device_id", "")) && AppUtils.isInternetConnected(this)) {
            ApiClient.getClient().create(ApiInterface.class).updateDeviceId(UserData.INSTANCE.getUserDetails().getUserMail(), tempId).enqueue(new Callback<OnlyResult>() {
                @Override
                public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {
                    if (response.body() != null && "inserted".equals(response.body().getResult())) {
                        // device_id is written only on "inserted", so any other answer leaves the
                        // token to be sent again next time.
                        userPref.edit().putString("device_id", tempId).apply();
                        UserData.INSTANCE.getUserDetails().setDeviceId(tempId);
                    }
                }

                @Override
                public void onFailure(Call<OnlyResult> call, Throwable t) {
                }
            });
        }
    }

    /**
     * The preference and UserDetails change only after the server answers "updated";
     * onLocationChanged reads UserDetails to decide whether to upload, so uploads follow the
     * confirmed value.
     */
    private void shareLocation(final int share) {
        ApiClient.getClient().create(ApiInterface.class).shareLocationMain(UserData.INSTANCE.getUserDetails().getUserMail(), share).enqueue(new Callback<OnlyResult>() {
            @Override
            public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {
                if (response.body() != null && "updated".equals(response.body().getResult())) {
                    userPref.edit().putInt("share_location", share).apply();
                    UserData.INSTANCE.getUserDetails().setShareLocation(share);
                }
            }

            @Override
            public void onFailure(Call<OnlyResult> call, Throwable t) {
            }
        });
    }

    /**
     * Online: the requests, then the details of every other user in them, both cached in the
     * offline database. Offline, or when the call fails: the same from the database.
     */
    private void loadFriends() {
        // Offline goes straight to the cache, with no dialog and no network call.
        if (!AppUtils.isInternetConnected(this)) {
            loadOffline();
            return;
        }
        prog.show();
        final String myNumber = UserData.INSTANCE.getUserDetails().getUserNumber();
        ApiClient.getClient().create(ApiInterface.class).getAllFriendRequests(myNumber).enqueue(new Callback<List<FriendRequest>>() {
            @Override
            public void onResponse(Call<List<FriendRequest>> call, Response<List<FriendRequest>> response) {
                // A failed answer or one without a body falls back to the cache, which is left
                // untouched.
                if (!response.isSuccessful() || response.body() == null) {
                    prog.dismiss();
                    loadOffline();
                    return;
                }
                // The shared list is emptied and refilled, not reassigned, so every holder of this
                // list object sees the new contents.
                UserData.friendRequests.clear();
                UserData.friendRequests.addAll(response.body());
                // The friends table is emptied before the rows are added, so requests gone from
                // the server do not stay cached.
                mobileLocatorOfflineDB.deleteFriends();
                StringBuilder numbers = new StringBuilder();
                for (FriendRequest request : response.body()) {
                    mobileLocatorOfflineDB.addFriendsTable(request);
                    // One number per request, the other party's, comma-joined: requests from A to
                    // the user and from the user to B give "A,B". With no requests the string is
                    // empty.
                    numbers.append(numbers.length() == 0 ? "" : ",").append(otherNumber(request));
                }
                ApiClient.getClient().create(ApiInterface.class).getAllFriendsLocationData(numbers.toString()).enqueue(new Callback<List<LocationDetails>>() {
                    @Override
                    public void onResponse(Call<List<LocationDetails>> call, Response<List<LocationDetails>> response) {
                        prog.dismiss();
                        if (response.isSuccessful() && response.body() != null) {
                            // The locations table is replaced only after this call succeeds; if it
                            // fails, loadOffline pairs the new friends table with the earlier
                            // locations.
                            mobileLocatorOfflineDB.deleteLocations();
                            for (LocationDetails details : response.body()) {
                                mobileLocatorOfflineDB.addLocationTable(details);
                            }
                            showFriends(response.body());
                        } else {
                            loadOffline();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LocationDetails>> call, Throwable t) {
                        prog.dismiss();
                        loadOffline();
                    }
                });
            }

            @Override
            public void onFailure(Call<List<FriendRequest>> call, Throwable t) {
                prog.dismiss();
                loadOffline();
            }
        });
    }

    /**
     * Fills the shared requests and the map from the offline tables; empty tables give an empty
     * map and no markers.
     */
    private void loadOffline() {
        UserData.friendRequests.clear();
        UserData.friendRequests.addAll(mobileLocatorOfflineDB.getAllFriends());
        showFriends(mobileLocatorOfflineDB.getAllLocation());
    }

    /**
     * Returns whichever side of the request is not the user: if the user sent it, the friend's
     * number, otherwise the sender's.
     */
    private static String otherNumber(FriendRequest request) {
        return request.getUserNumber().equals(UserData.INSTANCE.getUserDetails().getUserNumber())
                ? request.getFriendNumber() : request.getUserNumber();
    }

    /**
     * Fills the friends map with every user in the requests and the strip with the accepted ones,
     * marks them, then opens the screen a push tap asked for.
     */
    private void showFriends(List<LocationDetails> locations) {
        UserData.friendsMapDetails.clear();
        for (LocationDetails details : locations) {
            // Keyed by phone number; a number that appears twice keeps the later entry.
            UserData.friendsMapDetails.put(details.getUserNumber(), details);
        }
        // Cleared so markFriends rebuilds the strip's list from the current requests alone.
        UserData.myFriendsList.clear();
        markFriends();
        // The target screen opens only after the lists are filled, so it starts with current data.
        if (gotoreq == 1) {
            startActivity(new Intent(this, FriendRequestsActivity.class));
        } else if (gotoreq == 2) {
            // The friend's number comes from the Intent that launched this activity.
            startActivity(new Intent(this, EmergencyDisplayActivity.class).putExtra("frndNumber", getIntent().getStringExtra("frndNumber")));
        }
        // Cleared whatever the value, so a later reload or recreation opens nothing.
        gotoreq = 0;
    }

    /**
     * Marks each accepted friend who shares a position, from the shared lists, and refreshes the
     * strip. An accepted friend missing from the strip's list is added to it.
     */
    private void markFriends() {
        // The previous friend markers are removed first, so each call leaves at most one marker
        // per friend.
        for (Marker marker : friendMarkers) {
            marker.remove();
        }
        friendMarkers.clear();
        for (FriendRequest request : UserData.friendRequests) {
            LocationDetails friend = UserData.friendsMapDetails.get(otherNumber(request));
            // A request is skipped when its other party has no location details or its status is
            // not ACCEPTED.
            if (friend == null || !AppUtils.ACCEPTED.equals(request.getRequestStatus())) {
                continue;
            }
            // contains uses LocationDetails equality, so the same entry is not added twice when
            // onResume runs this again.
            if (!UserData.myFriendsList.contains(friend)) {
                UserData.myFriendsList.add(friend);
            }
            // No marker is drawn when the friend's own share flag is 0 or the friend is the one
            // who stopped sharing on this request. Example: share 1 with locationShareUser "@"
            // shows a marker; share 1 with the friend's number does not.
            boolean stoppedSharing = friend.getShareLocation() == 0 || friend.getUserNumber().equals(request.getLocationShareUser());
            // A position of exactly 0,0 counts as unknown; a point with only one coordinate at
            // zero is still drawn.
            if (!stoppedSharing && (friend.getLatitude() != 0 || friend.getLongitude() != 0)) {
                MarkerOptions markerOptions = new MarkerOptions();
                friendMarkers.add(googleMap.addMarker(markerOptions.position(new LatLng(friend.getLatitude(), friend.getLongitude())).title(friend.getUserName())));
            }
        }
        // The strip redraws because its list may have grown.
        imageAdapter.notifyDataSetChanged();
    }

    private void startLocationUpdates() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        // Network is tried before GPS. Each enabled provider gets updates, and the last known fix
        // comes from the first enabled provider that has one.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // A minimum time of 0 and a minimum distance of 0 ask for every fix the provider
                // delivers.
                locationManager.requestLocationUpdates(provider, 0, 0, this);
                if (last == null) {
                    last = locationManager.getLastKnownLocation(provider);
                }
            }
        }
        // The cached fix is applied at once, so the own marker and the upload need not wait for a
        // new fix.
        if (last != null) {
            onLocationChanged(last);
        }
    }

    @Override
    protected void onDestroy() {
        // Updates stop with the activity, so the location manager no longer calls this instance.
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 10 starts updates; a denial leaves the user's own marker off
        // the map.
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // These stored coordinates are what AddFavoriteLocation later reads as the position to
        // save.
        UserDetails me = UserData.INSTANCE.getUserDetails();
        me.setLatitude(location.getLatitude());
        me.setLongitude(location.getLongitude());
        LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The old marker is removed so only one own marker shows.
        if (myMarker != null) {
            myMarker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        myMarker = googleMap.addMarker(markerOptions.position(myLatLng).title("My Self"));
        // Uploads only while sharing is 1 and a connection exists; the answer is ignored.
        if (me.getShareLocation() == 1 && AppUtils.isInternetConnected(this)) {
            ApiClient.getClient().create(ApiInterface.class).locationUpdate(me.getUserMail(), location.getLatitude(), location.getLongitude()).enqueue(new Callback<ResponsePojo>() {
                @Override
                public void onResponse(Call<ResponsePojo> call, Response<ResponsePojo> response) {
                }

                @Override
                public void onFailure(Call<ResponsePojo> call, Throwable t) {
                }
            });
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu item maps to one screen; unknown items go to the superclass.
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.menu_friends:
                screen = FriendsActivity.class;
                break;
            case R.id.menu_add_friend:
                screen = RequestSentActivity.class;
                break;
            case R.id.menu_requests:
                screen = FriendRequestsActivity.class;
                break;
            case R.id.menu_emergency:
                screen = EmergencyActivity.class;
                break;
            case R.id.menu_favorites:
                screen = FavoriteLocationActivity.class;
                break;
            case R.id.menu_profile:
                screen = UserProfileScreen.class;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        return true;
    }
}
