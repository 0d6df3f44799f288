/*
 * Holds the string constants for request states, the profile photo location and two checks that
 * ask Android system services whether a network is connected and whether location can be obtained.
 * Both checks treat a missing system service as false.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {

    /**
     * The four request states are compared as plain strings, so the spelling and case must match
     * whatever is stored in FriendRequest.requestStatus.
     */
    public static final String PENDING = "PENDING";
    public static final String ACCEPTED = "ACCEPTED";
    public static final String DECLINED = "DECLINED";
    public static final String NOACCOUNT = "NOACCOUNT";

    /**
     * Read once when the class loads; the "locator.photo.path" system property overrides the
     * default base, so it must be set before first use to have any effect.
     */
    public static final String PROFILE_PHOTO_PATH = System.getProperty("locator.photo.path", "https://api.example/friends_mobile_location_tracker/profilePics/uploads/");

    /**
     * Set after the profile photo changes, so the main screen reloads it.
     */
    public static boolean refreshMAinActivity;

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // Null when no network is active, which the next line turns into false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still connecting as connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean locationServicesEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Either the GPS or the network provider is enough; both must be off for the method to
        // return false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
