/*
 * Tests check the offline database table by table: add, update, single get, list, single delete
 * and delete-all, for locations, friends, images and favourite places. Each update returns the
 * number of rows it changed, 1 for a known key and 0 for an unknown one, and never creates a row.
 * Adding a row whose key already exists leaves the first row in place. The tests expect every
 * table to start empty.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.localdb.MobileLocatorOfflineDB;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FavoriteLocations;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FriendRequest;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.ImageTable;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.LocationDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The offline database: each table is kept by its key, refuses a duplicate key and counts its changes. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDbTest {
    /**
     * JUnit creates a new instance for each test, so each test opens its own database handle on
     * the current Robolectric application.
     */
    private final MobileLocatorOfflineDB db = new MobileLocatorOfflineDB(RuntimeEnvironment.getApplication());

    /**
     * Every field except mail, number and name is fixed. row joins all ten getters with "|", so
     * one assertEquals checks every column at once.
     */
    private static LocationDetails loc(String mail, String number, String name) {
        return new LocationDetails(mail, number, name, "img", 1, "111", "10:00", 12.5, 77.25, "dev");
    }

    private static String row(LocationDetails l) {
        return l.getUserMail() + "|" + l.getUserNumber() + "|" + l.getUserName() + "|" + l.getProfileImage() + "|" + l.getShareLocation()
                + "|" + l.getEmergencyContacts() + "|" + l.getUpdatedTime() + "|" + l.getLatitude() + "|" + l.getLongitude() + "|" + l.getDeviceId();
    }

    @Test
    public void locationsByMailAndNumber() {
        db.addLocationTable(loc("ann", "111", "Ann"));
        db.addLocationTable(loc("bob", "222", "Bob"));
        // Same mail but a different number and name; the first assert shows Ann's row unchanged,
        // so the mail is the key that gets refused.
        db.addLocationTable(loc("ann", "999", "Dup"));
        assertEquals("ann|111|Ann|img|1|111|10:00|12.5|77.25|dev", row(db.getAllLocation().get(0)));
        // The three updates look rows up in different ways: by mail, by number "222", and by mail
        // again. The combined row shows the new name, position, time and device while the other
        // columns keep their values.
        assertEquals(1, db.updateLocationTable(loc("bob", "222", "Bobby")));
        assertEquals(1, db.updateFriendLocation("222", 1.5, 2.5, "11:00"));
        assertEquals(1, db.updateDeviceId("bob", "dev2"));
        assertEquals("bob|222|Bobby|img|1|111|11:00|1.5|2.5|dev2", row(db.getLocationTable("bob")));
        // An unknown mail changes 0 rows and adds nothing, which is why the get that follows
        // returns null.
        assertEquals(0, db.updateLocationTable(loc("no", "333", "No")));
        assertNull(db.getLocationTable("no"));

        // Deleting a mail that isn't stored is expected to pass quietly.
        db.deleteLocation("no");
        db.deleteLocation("ann");
        assertEquals(1, db.getAllLocation().size());
        assertEquals("bob", db.getAllLocation().get(0).getUserMail());
        db.deleteLocations();
        assertTrue(db.getAllLocation().isEmpty());
        // After deleteLocations the same mail can be added again.
        db.addLocationTable(loc("ann", "111", "Ann"));
        assertEquals(1, db.getAllLocation().size());
    }

    @Test
    public void friendsById() {
        db.addFriendsTable(new FriendRequest("111222", "111", "222", "PENDING", "@"));
        // Same id with a different friend and status is refused; the later read shows friend 222,
        // not 333.
        db.addFriendsTable(new FriendRequest("111222", "111", "333", "DECLINED", "@"));
        db.addFriendsTable(new FriendRequest("444111", "444", "111", "PENDING", "@"));
        assertEquals(1, db.changeReqStatusFriend("111222", "ACCEPTED"));
        // Sets locationShareUser to "111", which the combined string below checks together with
        // the ACCEPTED status.
        assertEquals(1, db.changeLocationShareFriend("111222", "111"));
        assertEquals(0, db.changeReqStatusFriend("999", "ACCEPTED"));
        assertNull(db.getFriendTable("999"));
        FriendRequest f = db.getFriendTable("111222");
        assertEquals("111|222|ACCEPTED|111", f.getUserNumber() + "|" + f.getFriendNumber() + "|" + f.getRequestStatus()
                + "|" + f.getLocationShareUser());
        db.deleteFriend("111222");
        assertEquals("444111", db.getAllFriends().get(0).getUniqueId());
        db.deleteFriends();
        assertTrue(db.getAllFriends().isEmpty());
    }

    @Test
    public void imagesOnePerMail() {
        assertNull(db.getImageTable("ann"));
        // Updating a mail that has no image returns 0 and inserts nothing.
        assertEquals(0, db.updateImgTable(image("ann", 1)));
        db.addImageTable(image("ann", 1));
        // The second image for "ann" is refused, so the read below still gives the first byte, 1.
        db.addImageTable(image("ann", 2));
        db.addImageTable(image("bob", 3));
        assertTrue(db.isExistImage("ann"));
        assertArrayEquals(new byte[]{1}, db.getImageTable("ann"));
        assertEquals(1, db.updateImgTable(image("ann", 5)));
        assertArrayEquals(new byte[]{5}, db.getImageTable("ann"));
        db.deleteImage("ann");
        assertFalse(db.isExistImage("ann"));
        assertEquals("bob", db.getAllImages().get(0).getEmail());
        db.deleteImages();
        assertTrue(db.getAllImages().isEmpty());
    }

    @Test
    public void favouritesById() {
        db.addFavLocTable(fav("1", "Home"));
        db.addFavLocTable(fav("2", "Work"));
        // Only the title changes; the read shows latitude 12.5 and longitude 77.25 from fav
        // unchanged.
        assertEquals(1, db.updateFavLoc("1", "House"));
        assertEquals(0, db.updateFavLoc("7", "None"));
        FavoriteLocations f = db.getAllFavLoc().get(0);
        assertEquals("1|House|12.5|77.25", f.getFavId() + "|" + f.getTitle() + "|" + f.getLatitude() + "|" + f.getLongitude());
        db.deleteFavLoc("1");
        assertEquals("Work", db.getAllFavLoc().get(0).getTitle());
    }

    /**
     * A one-byte image keeps the array comparisons exact.
     */
    private static ImageTable image(String mail, int b) {
        ImageTable image = new ImageTable();
        image.setEmail(mail);
        image.setImage(new byte[]{(byte) b});
        return image;
    }

    private static FavoriteLocations fav(String id, String title) {
        FavoriteLocations fav = new FavoriteLocations();
        fav.setFavId(id);
        fav.setLatitude(12.5);
        fav.setLongitude(77.25);
        fav.setTitle(title);
        return fav;
    }
}
