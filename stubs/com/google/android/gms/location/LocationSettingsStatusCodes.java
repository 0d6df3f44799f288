// Stand-in for Google Play services (LocationSettingsStatusCodes) written from the app's callers; not the real library.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {
    public static final int SUCCESS = 0;
    /** Location is off; Status.startResolutionForResult asks the user to turn it on. */
    public static final int RESOLUTION_REQUIRED = 6;
}
