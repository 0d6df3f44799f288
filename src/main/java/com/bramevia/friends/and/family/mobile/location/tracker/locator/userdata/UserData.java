package com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata;

import android.graphics.Bitmap;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FriendRequest;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.LocationDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-memory state shared by the screens: the signed-in user, every friend request held, the
 * details of every other user in those requests (by number) and the accepted friends.
 */
public enum UserData {
    INSTANCE;

    public static List<FriendRequest> friendRequests = new ArrayList<>();
    public static HashMap<String, LocationDetails> friendsMapDetails = new HashMap<>();
    public static ArrayList<LocationDetails> myFriendsList = new ArrayList<>();

    private UserDetails userDetails;
    private Bitmap friendBitmap;

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public List<FriendRequest> getAllFriendRequests() {
        return friendRequests;
    }

    public HashMap<String, LocationDetails> getAllFriendsLocationMap() {
        return friendsMapDetails;
    }

    public ArrayList<LocationDetails> getAcceptedFriendsLocationList() {
        return myFriendsList;
    }

    /**
     * True when a held request joins the user's own number and this number, in either direction.
     */
    public boolean isRequestSent(String number) {
        String myNumber = userDetails != null ? userDetails.getUserNumber() : null;
        for (FriendRequest request : friendRequests) {
            if ((number.equals(request.getFriendNumber()) && request.getUserNumber() != null && request.getUserNumber().equals(myNumber))
                    || (number.equals(request.getUserNumber()) && request.getFriendNumber() != null && request.getFriendNumber().equals(myNumber))) {
                return true;
            }
        }
        return false;
    }

    public Bitmap getFriendBitmap() {
        return friendBitmap;
    }

    public void setFriendBitmap(Bitmap friendBitmap) {
        this.friendBitmap = friendBitmap;
    }
}
