// Stand-in for Google Play services (LocationRequest) written from the app's callers; not the real library.
package com.google.android.gms.location;

/** Holds the requested priority and intervals. */
public final class LocationRequest {
    private int priority;
    private long interval;
    private long fastestInterval;

    /** create */
    public static LocationRequest a() {
        return new LocationRequest();
    }

    /** setPriority */
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }

    /** setInterval */
    public LocationRequest a(long millis) {
        this.interval = millis;
        return this;
    }

    /** setFastestInterval */
    public LocationRequest b(long millis) {
        this.fastestInterval = millis;
        return this;
    }
}
