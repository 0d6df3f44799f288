/*
 * Robolectric tests drive the favourite-place screens against a WebServiceStub server and the
 * MobileLocatorOfflineDB cache. setUp signs Ann in at 13.0,77.5, and each test seeds places
 * straight into server.favourites through serverPlace before opening the list with openList. Rows
 * are reached through row(), which lays out the RecyclerView so its view holders exist, and are
 * read with title(). The add test swaps in ParkRoadGeocoder so the address text is known in
 * advance. Most tests then check one result in up to three places: the visible row, the server's
 * map and the cache.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.AddFavoriteLocation;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.FavoriteLocationActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.ShowingFavLocationAct;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.localdb.MobileLocatorOfflineDB;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserDetails;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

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

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourite places listed, added, renamed, deleted and shown on the map. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteLocationsTest {
    /**
     * A fresh stub from Host.server() for each test; tests write server.favourites directly and
     * read it back to see what the screens sent.
     */
    private WebServiceStub server;
    /**
     * Cache over the Robolectric application; tests read it to see what was stored, and the rename
     * and delete tests seed it first.
     */
    private MobileLocatorOfflineDB db;

    @Before
    public void setUp() {
        server = Host.server();
        UserDetails me = Host.signIn(server, "ann@example.com", "Ann", "9876543210");
        // Ann's position 13.0,77.5 is what the add screen geocodes and what the map shows as the
        // "My Self" marker.
        me.setLatitude(13.0);
        me.setLongitude(77.5);
        db = new MobileLocatorOfflineDB(RuntimeEnvironment.getApplication());
    }

    /** A place on the server, under an id the server's own counter does not reach here. */
    private void serverPlace(String favId, String title) {
        WebServiceStub.Favourite f = new WebServiceStub.Favourite();
        // The id is also the map key, so seeding the same id twice replaces the first place.
        f.favId = favId;
        f.email = "ann@example.com";
        f.title = title;
        f.latitude = 12.9;
        f.longitude = 77.6;
        // The address is derived from the title, so "Home" gives "Home Street", which the map test
        // reads back.
        f.address = title + " Street";
        server.favourites.put(favId, f);
    }

    private ActivityController<FavoriteLocationActivity> openList() {
        ActivityController<FavoriteLocationActivity> list = Robolectric.buildActivity(FavoriteLocationActivity.class).setup();
        // Settling right after setup lets callers read rows straight away.
        Host.settle();
        return list;
    }

    private View row(FavoriteLocationActivity list, int position) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.fav_loc_card_recycler_view);
        // A RecyclerView has no view holders until it is measured and laid out; without these two
        // calls findViewHolderForAdapterPosition returns null and the next line throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(View row) {
        return ((TextView) row.findViewById(R.id.fav_title_id)).getText().toString();
    }

    /** The geocoder names every position "<lat>,<lng> Park Road". */
    @Implements(Geocoder.class)
    public static class ParkRoadGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            // Double-to-string concatenation gives, for 13.0 and 77.5, the single line "13.0,77.5
            // Park Road" that the add test expects.
            address.setAddressLine(0, latitude + "," + longitude + " Park Road");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = ParkRoadGeocoder.class)
    public void addSavesCurrentPlaceWithAddressAndRefreshesTheList() {
        serverPlace("9", "Home");
        ActivityController<FavoriteLocationActivity> list = openList();

        // Robolectric only records the started intent, so the next line builds AddFavoriteLocation
        // from it by hand.
        list.get().findViewById(R.id.launchTwitterAnimation).performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        final AddFavoriteLocation add = Robolectric.buildActivity(AddFavoriteLocation.class, intent).setup().get();
        final TextView addressView = (TextView) add.findViewById(R.id.add_fav_address_id);
        // The address is checked only after its text becomes non-empty, because the geocoded line
        // is not there when setup returns.
        Host.waitFor("address", () -> addressView.getText().length() > 0);
        assertEquals("13.0,77.5 Park Road", addressView.getText().toString());

        EditText titleField = (EditText) add.findViewById(R.id.add_fav_title_id);
        // A title of only spaces counts as empty: saving must set the error, leave the server with
        // just the seeded Home, and keep the screen open.
        titleField.setText("  ");
        add.findViewById(R.id.add_fav_save_id).performClick();
        Host.settle();
        assertEquals("Please Enter Title", titleField.getError().toString());
        assertEquals(1, server.favourites.size());
        assertFalse(add.isFinishing());

        titleField.setText("Office");
        add.findViewById(R.id.add_fav_save_id).performClick();
        // The screen finishing is the sign that the save completed.
        Host.waitFor("saved", add::isFinishing);
        // Home took id "9", so the server counter's first new place lands under key "1".
        WebServiceStub.Favourite saved = server.favourites.get("1");
        assertEquals("Office", saved.title);
        assertEquals("13.0,77.5 Park Road", saved.address);
        assertEquals(13.0, saved.latitude, 1e-9);
        assertEquals(77.5, saved.longitude, 1e-9);
        // Newest first, in the very list the screen's adapter holds; both places cached.
        assertEquals("Office", FavoriteLocationActivity.favLocationList.get(0).getTitle());
        assertEquals("Home", FavoriteLocationActivity.favLocationList.get(1).getTitle());
        assertEquals(2, db.getAllFavLoc().size());

        // Pausing and resuming the list, as when returning from the add screen, must redraw both
        // rows with the newest first.
        list.pause().resume();
        assertEquals("Office", title(row(list.get(), 0)));
        assertEquals("Home", title(row(list.get(), 1)));
        // The empty text stays GONE while two places exist.
        assertEquals(View.GONE, list.get().noLocationsTV.getVisibility());
    }

    @Test
    public void renameChangesRowServerAndCache() {
        serverPlace("9", "Home");
        FavoriteLocationActivity list = openList().get();
        assertEquals("Home", title(row(list, 0)));
        // Caching the loaded place gives the rename a cached row to update, which
        // getAllFavLoc().get(0) reads back below.
        db.addFavLocTable(FavoriteLocationActivity.favLocationList.get(0));

        rename(row(list, 0), "Gym");
        assertEquals("Gym", title(row(list, 0)));
        assertEquals("Gym", server.favourites.get("9").title);
        assertEquals("Gym", db.getAllFavLoc().get(0).getTitle());
    }

    @Test
    public void deletingTheLastPlaceShowsTheEmptyText() {
        serverPlace("9", "Home");
        FavoriteLocationActivity list = openList().get();
        db.addFavLocTable(FavoriteLocationActivity.favLocationList.get(0));
        assertEquals(View.GONE, list.noLocationsTV.getVisibility());

        // Delete opens a confirm dialog, and txtbtnids is the button that confirms it.
        row(list, 0).findViewById(R.id.fav_delete_btn_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtbtnids).performClick();
        // The empty text only turns VISIBLE once the last place is gone, so this waits for the
        // delete to finish.
        Host.waitFor("empty text", () -> list.noLocationsTV.getVisibility() == View.VISIBLE);
        assertTrue(server.favourites.isEmpty());
        assertTrue(FavoriteLocationActivity.favLocationList.isEmpty());
        assertTrue(db.getAllFavLoc().isEmpty());
    }

    private static void rename(View row, String title) {
        // The show-on-map button on a row opens the rename dialog; the text field takes the new
        // title and the save button sends it.
        row.findViewById(R.id.fav_show_on_map_id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fav_dlg_etId)).setText(title);
        dialog.findViewById(R.id.fav_dlg_saveBtnId).performClick();
        Host.settle();
    }

    @Test
    public void rowsMovedByAnEarlierReplyStillChangeTheirOwnPlace() {
        // Rows list higher ids first: Home(9), Gym(8), Pub(7) and Zoo(6) at positions 0 to 3.
        serverPlace("6", "Zoo");
        serverPlace("7", "Pub");
        serverPlace("8", "Gym");
        serverPlace("9", "Home");
        FavoriteLocationActivity list = openList().get();
        // Views are captured before any reply. After Home's delete the rows shift up (Gym 0, Pub
        // 1, Zoo 2), yet each captured view's dialog must still act on its own place.
        View home = row(list, 0), pub = row(list, 2), zoo = row(list, 3);
        home.findViewById(R.id.fav_delete_btn_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtbtnids).performClick();
        // Zoo's delete and Pub's rename dialogs are opened now but confirmed only after the list
        // has moved.
        zoo.findViewById(R.id.fav_delete_btn_id).performClick();
        Dialog deleteZoo = ShadowDialog.getLatestDialog();
        pub.findViewById(R.id.fav_show_on_map_id).performClick();
        Dialog renamePub = ShadowDialog.getLatestDialog();
        ((EditText) renamePub.findViewById(R.id.fav_dlg_etId)).setText("Bar");
        Host.settle(); // Home's reply redraws the list and the rows below it move up
        deleteZoo.findViewById(R.id.txtbtnids).performClick();
        Host.settle();
        renamePub.findViewById(R.id.fav_dlg_saveBtnId).performClick();
        Host.settle();
        // End state: Gym and the renamed Bar remain, under server keys 7 and 8, and Zoo and Home
        // are gone.
        assertEquals("Gym", title(row(list, 0)));
        assertEquals("Bar", title(row(list, 1)));
        assertEquals(2, FavoriteLocationActivity.favLocationList.size());
        assertEquals("[7, 8]", server.favourites.keySet().toString());
    }

    @Test
    public void rowOpensThePlaceAndMeOnTheMap() {
        serverPlace("9", "Home");
        FavoriteLocationActivity list = openList().get();
        // Tapping the row itself opens ShowingFavLocationAct with the place.
        row(list, 0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ShowingFavLocationAct show = Robolectric.buildActivity(ShowingFavLocationAct.class, intent).setup().get();
        assertEquals("Home", ((TextView) show.findViewById(R.id.show_fav_title_id)).getText().toString());
        assertEquals("Home Street", ((TextView) show.findViewById(R.id.show_fav_address_id)).getText().toString());

        // A one-element array lets the anonymous callback hand the map back out.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) show.getSupportFragmentManager().findFragmentById(R.id.show_fav_map_id)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // map[0] is read right after getMapAsync, so this only works if the callback ran before
        // this line; otherwise it is null and this throws.
        List<com.google.android.gms.maps.model.Marker> markers = map[0].getMarkers();
        assertEquals(2, markers.size());
        // Marker 0 is the place at 12.9,77.6 and the camera centres on it; marker 1, "My Self", is
        // Ann at 13.0,77.5 from setUp.
        assertEquals("Home", markers.get(0).getTitle());
        assertEquals(12.9, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(77.6, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals(12.9, map[0].getCameraTarget().latitude, 1e-9);
        assertEquals(77.6, map[0].getCameraTarget().longitude, 1e-9);
        assertEquals("My Self", markers.get(1).getTitle());
        assertEquals(13.0, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(77.5, markers.get(1).getPosition().longitude, 1e-9);

        row(list, 0).findViewById(R.id.fav_share_location_id).performClick();
        // Share starts a chooser, and the shared text sits in the intent under its EXTRA_INTENT.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected link uses the place's 12.9,77.6 and keeps the literal "&amp;" exactly as
        // sent.
        assertEquals("http://maps.google.com/maps?q=12.9,77.6&amp;iwloc=", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
