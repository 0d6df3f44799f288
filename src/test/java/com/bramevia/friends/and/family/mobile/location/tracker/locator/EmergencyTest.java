/*
 * Drives the emergency screens through Robolectric against a local web service object that records
 * users, requests and pushes. The contacts tests sign in a user, seed accepted friends, let the
 * main screen load them and open the contacts screen from its menu; they then check which numbers
 * are saved, the limit on how many, and that the alert pushes only after its countdown and only to
 * contacts with a device id. The display tests open a friend's position screen and check the
 * texts, markers, route, location permission handling and offline retry; the last test checks the
 * directions parser on its own.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.EmergencyActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.EmergencyDisplayActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.MainActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.mapsdirections.DirectionsJSONParser;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Emergency contacts and the counted-down alert; a friend's last position with address and route. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EmergencyTest.OneAddress.class)
public class EmergencyTest {
    /**
     * A new instance from Host.server() for every test; tests add users and requests to it and
     * read the pushes it records.
     */
    private WebServiceStub server;
    /**
     * Kept so a test can pause, stop and destroy the contacts screen while its countdown is still
     * running.
     */
    private ActivityController<EmergencyActivity> contacts;

    /** The Geocoder made inside the screen answers one address. */
    @Implements(Geocoder.class)
    public static class OneAddress {
        /**
         * Ignores the coordinates and the max count; every lookup returns this single address.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "12 MG Road");
            a.setAddressLine(1, "Ashok Nagar");
            a.setSubLocality("Ashok Nagar");
            a.setLocality("Bengaluru");
            a.setAdminArea("Karnataka");
            a.setCountryName("India");
            return Collections.singletonList(a);
        }
    }

    /**
     * Every test starts signed in as the user with number 900000000, which the seeded requests
     * below use as the sender.
     */
    @Before
    public void setUp() {
        server = Host.server();
        Host.signIn(server, "ann@example.com", "Ann", "900000000");
    }

    /** Accepted friends 9100000001… (odd ones with a device), loaded by the main screen; then its contacts screen. */
    private EmergencyActivity contactsScreen(int friends) {
        for (int i = 1; i <= friends; i++) {
            String number = "910000000" + i;
            // Friends with odd i get a device id and those with even i get none, so an alert
            // reaches only the odd ones.
            server.addUser("f" + i + "@example.com", "Friend" + i, number).deviceId = i % 2 == 1 ? "tok" + i : null;
            WebServiceStub.Request r = new WebServiceStub.Request();
            // The sender's number followed by the friend's, the same layout FriendRequest
            // describes for uniqueId.
            r.uniqueId = "900000000" + number;
            r.userNumber = "900000000";
            r.friendNumber = number;
            r.requestStatus = "ACCEPTED";
            r.locationShareUser = "@";
            server.requests.put(r.uniqueId, r);
        }
        // The main screen loads the requests and the friends' details, and the contacts screen is
        // opened from it so that it can use them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        shadowOf(main).clickMenuItem(R.id.menu_emergency);
        // Built from the intent the menu click started, so the contacts screen receives exactly
        // what the main screen sends.
        contacts = Robolectric.buildActivity(EmergencyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Runs the work the screen posted to the main thread, so the list rows are bound before
        // the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return contacts.get();
    }

    private static View row(EmergencyActivity screen, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // helper needs every asked row on screen.
        return ((RecyclerView) screen.findViewById(R.id.list)).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checktext1);
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString();
    }

    /**
     * The tall h1000dp screen keeps all six rows laid out, which the row helper needs.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void contactsAreSavedUpToFive() {
        // Set before the screen opens, so Friend1's row 0 starts out checked.
        UserData.INSTANCE.getUserDetails().setEmergencyContacts("9100000001");
        EmergencyActivity screen = contactsScreen(6);
        assertTrue(((android.widget.CheckBox) row(screen, 0)).isChecked());
        // Checks Friend3, so together with the preset the selection is two numbers.
        row(screen, 2).performClick();
        EmergencyActivity.fab.performClick();
        Host.settle();
        // The saved order follows the list order: 9100000001 first, then 9100000003.
        String saved = "9100000001,9100000003";
        assertEquals(saved, server.users.get("ann@example.com").emergencyContacts);
        assertEquals(saved, screen.getSharedPreferences("Pref_User_Details", 0).getString("emergency_contacts", ""));
        // The save button hides itself once the selection is stored.
        assertEquals(View.GONE, EmergencyActivity.fab.getVisibility());

        // Row 1 is newly checked and rows 3, 4 and 5 too, making six selected in all.
        for (int i : new int[]{1, 3, 4, 5}) {
            row(screen, i).performClick();
        }
        EmergencyActivity.fab.performClick();
        Host.settle();
        // Six selections are refused, and the server still holds the two saved earlier.
        assertEquals("Please Select Below 6 Friends ", dialogText());
        assertEquals(saved, server.users.get("ann@example.com").emergencyContacts);
    }

    /**
     * Two friends: Friend1 has device id "tok1" and Friend2 has none.
     */
    @Test
    public void alertPushesEachContactAfterTheCountdown() {
        EmergencyActivity screen = contactsScreen(2);
        // With no contacts saved yet, the alert shows a toast instead of starting the countdown.
        screen.findViewById(R.id.send_emergency_btn_id).performClick();
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        // The toast has a custom view, and its text is the second child.
        assertEquals("Please Add Emergency Contacts", ((TextView) toast.getChildAt(1)).getText().toString());

        // The save button is hidden until a row changes and appears on the first change.
        assertEquals(View.GONE, EmergencyActivity.fab.getVisibility());
        row(screen, 0).performClick();
        assertEquals(View.VISIBLE, EmergencyActivity.fab.getVisibility());
        row(screen, 1).performClick();
        EmergencyActivity.fab.performClick();
        Host.settle();
        screen.findViewById(R.id.send_emergency_btn_id).performClick();
        // Holds the countdown dialog so it can be checked while time passes.
        Dialog countdown = ShadowDialog.getLatestDialog();
        // Five seconds in, the dialog is still showing and nothing has been pushed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(countdown.isShowing());
        assertTrue(server.pushes.isEmpty());
        // After eleven seconds in all the countdown has ended and the pushes are sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Host.settle();
        // Only one push, because Friend2 has no device id.
        assertEquals(1, server.pushes.size());
        WebServiceStub.Push push = server.pushes.get(0);
        assertEquals("tok1", push.to);
        assertEquals("Ann", push.message);
        assertEquals("900000000", push.userNumber);
        // The confirmation lists only the friend that was actually pushed.
        assertEquals("Your Location Shared to Your Friends \nFriend1 (9100000001)\n", dialogText());

        // Starts the countdown again from the menu, then cancels it in the dialog.
        shadowOf(screen).clickMenuItem(R.id.action_emergency);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancleids).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Host.settle();
        // Still one push: a cancelled countdown sends nothing when its time would have run out.
        assertEquals(1, server.pushes.size());
    }

    /**
     * One saved contact, preset before the screen opens.
     */
    @Test
    public void alertThatFailsOrIsLeftClaimsNothing() {
        UserData.INSTANCE.getUserDetails().setEmergencyContacts("9100000001");
        final EmergencyActivity screen = contactsScreen(1);
        screen.findViewById(R.id.send_emergency_btn_id).performClick();
        // The countdown ends while the web client answers with an error status, so the push fails.
        Host.withWebClient(Host.errorStatus(server), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            Host.settle();
        });
        // On failure the dialog names the contact's mail and does not claim the location was
        // shared.
        assertEquals("Your Location Could Not Be Shared to f1@example.com", dialogText());

        // Closed during the countdown: nothing is pushed when it would have ended.
        screen.findViewById(R.id.send_emergency_btn_id).performClick();
        contacts.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Host.settle();
        // Also shows that the failed push was never recorded.
        assertTrue(server.pushes.isEmpty());
    }

    /**
     * Relies on getMapAsync calling back before it returns under the test shadows; otherwise this
     * returns null. A one-element array lets the anonymous callback store the map.
     */
    private static GoogleMap map(EmergencyDisplayActivity screen) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.aaamapid)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap m) {
                map[0] = m;
            }
        });
        return map[0];
    }

    /** The friend's position, as the main screen opens it for an emergency push. */
    private static EmergencyDisplayActivity display(String number) {
        // The friend's number is passed in the "frndNumber" extra.
        return Robolectric.buildActivity(EmergencyDisplayActivity.class, new Intent().putExtra("frndNumber", number)).setup().get();
    }

    private static String text(EmergencyDisplayActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The friend has a stored position and update time; the phone's own fix comes from the network
     * provider.
     */
    @Test
    public void displayShowsFriendAddressAndRoute() {
        WebServiceStub.User bob = server.addUser("bob@example.com", "Bob", "9100000001");
        bob.latitude = 12.9716;
        bob.longitude = 77.5946;
        bob.updatedTime = "2024-03-05 10:15";
        // Granted before the screen starts, so no permission prompt comes up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location me = new Location(LocationManager.NETWORK_PROVIDER);
        me.setLatitude(12.9352);
        me.setLongitude(77.6245);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, me);
        // The expected time text depends on the default zone, so the zone is fixed here and
        // restored in finally.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            final EmergencyDisplayActivity screen = display("9100000001");
            // Waits for the distance line, the last text to appear once the route has loaded.
            Host.waitFor("route", () -> text(screen, R.id.aaadistanceid).length() > 0);
            assertEquals("Bob", text(screen, R.id.aaanameid));
            assertEquals("9100000001", text(screen, R.id.aaanumberid));
            // 10:15 is shown as 03:45 PM, five and a half hours later, under the Asia/Kolkata zone
            // set above.
            assertEquals("Last Updated At : 05-Mar-24 03:45 PM", text(screen, R.id.aaalastupdateid));
            assertEquals("Address : 12 MG Road, Ashok Nagar, Bengaluru, Karnataka, India", text(screen, R.id.aaaaddressid));
            assertEquals("Distance : 5.2 km,  Duration : 8 mins", text(screen, R.id.aaadistanceid));
            List<Marker> markers = map(screen).getMarkers();
            // The friend's marker is added first and the user's own marker second.
            assertEquals("Bob", markers.get(0).getTitle());
            assertEquals("My Self", markers.get(1).getTitle());
            assertEquals(77.6245, markers.get(1).getPosition().longitude, 1e-9);
            List<LatLng> route = map(screen).getPolylines().get(0).getPoints();
            // The route starts at the user's own fix and ends at the friend's position, with a
            // looser tolerance than the marker check.
            assertEquals(12.9352, route.get(0).latitude, 1e-5);
            assertEquals(77.5946, route.get(route.size() - 1).longitude, 1e-5);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Permission is missing at start and granted only after the friend's data has loaded.
     */
    @Test
    public void locationAllowedAfterTheFriendLoadsMarksMeFromGpsUntilILeave() {
        WebServiceStub.User bob = server.addUser("bob@example.com", "Bob", "9100000001");
        bob.latitude = 12.9716;
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The network provider is on but has no last fix, so the own marker must come from GPS.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true); // no fix from it yet
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(12.9352);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, me);
        ActivityController<EmergencyDisplayActivity> controller = Robolectric.buildActivity(EmergencyDisplayActivity.class,
                new Intent().putExtra("frndNumber", "9100000001")).setup();
        final EmergencyDisplayActivity screen = controller.get();
        // Waits until the screen has asked for the permission.
        Host.waitFor("permission asked", () -> shadowOf(screen).getLastRequestedPermission() != null);

        // Granted first so that when the result is delivered the screen finds the permission
        // present.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(10, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Host.waitFor("route", () -> text(screen, R.id.aaadistanceid).length() > 0);
        Marker mine = map(screen).getMarkers().get(1);
        assertEquals("My Self", mine.getTitle());
        assertEquals(12.9352, mine.getPosition().latitude, 1e-9);
        // After permission the screen registers itself for location updates.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(screen));
        controller.pause().stop().destroy();
        // Destroying the screen removes it from location updates.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Offline at start, so the screen opens the network dialog instead of loading.
     */
    @Test
    public void offlineShowsTheNetworkDialogAndRetryLoadsOnceOnline() {
        server.addUser("bob@example.com", "Bob", "9100000001");
        Host.setOnline(false);
        final EmergencyDisplayActivity screen = display("9100000001");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", ((TextView) dialog.findViewById(R.id.txttitleids)).getText().toString());
        // Retry while still offline keeps the dialog open.
        dialog.findViewById(R.id.txtbtncancelids).performClick();
        assertTrue(dialog.isShowing());
        Host.setOnline(true);
        // Retry once online closes the dialog and loads the friend.
        dialog.findViewById(R.id.txtbtncancelids).performClick();
        Host.waitFor("address", () -> text(screen, R.id.aaaaddressid).length() > 0);
        assertTrue(!dialog.isShowing());
        assertEquals("Bob", text(screen, R.id.aaanameid));
    }

    /**
     * The parser turns one directions answer into a list of routes, each a list of string maps.
     */
    @Test
    public void parserGivesDistanceDurationThenEveryStepsPoints() throws Exception {
        JSONObject answer = new JSONObject("{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"9 km\"},"
                + "\"duration\":{\"text\":\"12 mins\"},\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}},"
                + "{\"polyline\":{\"points\":\"_mqNvxq`@\"}}]}]}]}");
        List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(answer);
        assertEquals(1, routes.size());
        List<HashMap<String, String>> path = routes.get(0);
        // Entry 0 holds the distance and entry 1 the duration; the points begin at entry 2.
        assertEquals("9 km", path.get(0).get("distance"));
        assertEquals("12 mins", path.get(1).get("duration"));
        // Two header entries followed by the points of both steps, joined into one path in step
        // order.
        assertEquals(5, path.size());
        // Entry 2 is the first point of the first step, parsed from its "lat" and "lng" text.
        assertEquals(38.5, Double.parseDouble(path.get(2).get("lat")), 1e-9);
        assertEquals(-120.2, Double.parseDouble(path.get(2).get("lng")), 1e-9);
        assertEquals(2.552, Double.parseDouble(path.get(4).get("lat")), 1e-9);
    }
}
