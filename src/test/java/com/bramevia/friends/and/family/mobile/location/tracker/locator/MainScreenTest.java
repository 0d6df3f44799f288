/*
 * Tests drive MainActivity under Robolectric against the WebServiceStub server that setUp resets
 * through Host.server and signs Ann in to. After each start or user action, Host.settle runs the
 * main looper until the app's web client has no call in flight; only then do the asserts read the
 * server's records, UserData, SharedPreferences, the offline database and the map's markers. The
 * online test covers loading friends, the own position and the device token, selecting a friend in
 * the strip, and the share switch, then leaves for the requests and friends screens and comes
 * back. The offline test loads everything from the database. The package-visible helpers request,
 * map and markers can be called from other tests.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.FriendRequestsActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.FriendsActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.MainActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.localdb.MobileLocatorOfflineDB;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FriendRequest;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.LocationDetails;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen loads friends (online and offline), shows them and the own position, and
 * redraws the friends' markers when the user comes back from another screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private WebServiceStub server;

    @Before
    public void setUp() {
        // Host.server has to come before signIn, because it clears UserData, including the user
        // details that signIn then sets.
        server = Host.server();
        Host.signIn(server, "ann@x.com", "Ann", "1111111111");
    }

    /**
     * Stores a request on the server under the key from+to. For example, "1111111111" and
     * "2222222222" give "11111111112222222222", the same key form the offline test uses for its
     * database rows. Putting the same pair again replaces the earlier request.
     */
    static void request(WebServiceStub server, String from, String to, String status) {
        WebServiceStub.Request r = new WebServiceStub.Request();
        r.uniqueId = from + to;
        r.userNumber = from;
        r.friendNumber = to;
        r.requestStatus = status;
        r.locationShareUser = "@";
        server.requests.put(r.uniqueId, r);
    }

    static GoogleMap map(AppCompatActivity screen, int mapId) {
        // A one-element array lets the callback store the map. It is read straight after
        // getMapAsync, so this returns null unless the callback has already run by then, and
        // markers would then fail.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(mapId)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    static List<String> markers(AppCompatActivity screen, int mapId) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map(screen, mapId).getMarkers()) {
            titles.add(marker.getTitle() + "@" + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return titles;
    }

    @Test
    public void startLoadsFriendsPositionAndToken() {
        WebServiceStub.User bob = server.addUser("bob@x.com", "Bob", "2222222222");
        bob.latitude = 12.5;
        bob.longitude = 77.5;
        WebServiceStub.User cat = server.addUser("cat@x.com", "Cat", "3333333333");
        cat.latitude = 1.5;
        cat.longitude = 2.5;
        // Both requests involve Ann, so friendRequests holds 2. Only the accepted Bob is expected
        // in the strip and on the map, while the pending Cat's details are still loaded into
        // friendsMapDetails.
        request(server, "1111111111", "2222222222", "ACCEPTED");
        request(server, "3333333333", "1111111111", "PENDING");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Pref_User_Details", 0);
        // Only the temporary token is set here. The asserts below expect the screen to send it to
        // the server and copy it into device_id.
        prefs.edit().putString("device_id_temp", "token-1").commit();
        // The permission and the last known GPS fix at 13.0, 80.25 are what produce the "My Self"
        // marker and the longitude 80.25 that the server receives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.0);
        here.setLongitude(80.25);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Host.settle();

        assertEquals(2, UserData.friendRequests.size());
        assertEquals("Cat", UserData.friendsMapDetails.get("3333333333").getUserName());
        GridView strip = (GridView) main.findViewById(R.id.main_friends_strip);
        assertEquals(1, strip.getAdapter().getCount());
        assertEquals("[My Self@13.0,80.25, Bob@12.5,77.5]", markers(main, R.id.main_map).toString());
        assertEquals(80.25, server.users.get("ann@x.com").longitude, 0);
        // The database keeps both friend rows, the pending one as well as the accepted one.
        assertEquals(2, new MobileLocatorOfflineDB(main).getAllFriends().size());
        assertEquals("token-1", server.users.get("ann@x.com").deviceId);
        assertEquals("token-1", prefs.getString("device_id", ""));

        // Clicking the strip's first entry should show its highlight and move the camera to Bob's
        // longitude 77.5.
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        Host.settle();
        assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.adaptercircleshadowid).getVisibility());
        assertEquals(77.5, map(main, R.id.main_map).getCameraTarget().longitude, 0);

        ((Switch) main.findViewById(R.id.main_share_switch)).setChecked(false);
        Host.settle();
        assertEquals(0, server.users.get("ann@x.com").shareLocation);
        // The signed-in user was stored with share_location 1, and 1 is also the default here, so
        // this passes only if the switch wrote 0.
        assertEquals(0, prefs.getInt("share_location", 1));

        // Back from accepting Cat on the requests screen, then from deleting Bob on the friends screen.
        shadowOf(main).clickMenuItem(R.id.menu_requests);
        // Pausing and stopping here, and calling restart().resume() later, follow the lifecycle a
        // real screen change would cause; the markers are expected to be redrawn on the way back.
        controller.pause().stop();
        FriendRequestsActivity requests = Robolectric.buildActivity(FriendRequestsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        FriendRequestsTest.answer(FriendRequestsTest.row(requests, 1), R.id.dialog_accept_id);
        controller.restart().resume();
        assertEquals("[My Self@13.0,80.25, Bob@12.5,77.5, Cat@1.5,2.5]", markers(main, R.id.main_map).toString());

        shadowOf(main).clickMenuItem(R.id.menu_friends);
        controller.pause().stop();
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.list_friends_id);
        // A long click on the first friend row followed by the dialog's txtbtnids button deletes
        // that friend, and Bob is expected to drop off the map.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtbtnids).performClick();
        Host.settle();
        controller.restart().resume();
        assertEquals("[My Self@13.0,80.25, Cat@1.5,2.5]", markers(main, R.id.main_map).toString());
    }

    @Test
    public void offlineLoadsFromDatabaseAndHidesFriendsWhoStoppedSharing() {
        // No network means no server calls, so the screen has only the rows written to the
        // database below.
        Host.setOnline(false);
        MobileLocatorOfflineDB db = new MobileLocatorOfflineDB(RuntimeEnvironment.getApplication());
        db.addFriendsTable(new FriendRequest("11111111112222222222", "1111111111", "2222222222", "ACCEPTED", "@"));
        // Dan's row carries his own number as locationShareUser, while Bob's carries "@". Only Bob
        // ends up on the map, although both are counted in the strip.
        db.addFriendsTable(new FriendRequest("44444444441111111111", "4444444444", "1111111111", "ACCEPTED", "4444444444"));
        db.addLocationTable(new LocationDetails("bob@x.com", "2222222222", "Bob", "", 1, "", "", 12.5, 77.5, ""));
        db.addLocationTable(new LocationDetails("dan@x.com", "4444444444", "Dan", "", 1, "", "", 1.5, 2.5, ""));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();

        assertEquals(2, UserData.friendRequests.size());
        assertEquals(2, ((GridView) main.findViewById(R.id.main_friends_strip)).getAdapter().getCount());
        // No location permission is granted in this test, so there is no "My Self" marker, only
        // Bob's.
        assertEquals("[Bob@12.5,77.5]", markers(main, R.id.main_map).toString());
    }
}
