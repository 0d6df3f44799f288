// Stand-in for Google Maps (MarkerOptions, obfuscated as h) written from the app's callers; not the real library.
package com.google.android.gms.maps.model;

/** MarkerOptions: each setter returns this. */
public final class h {
    LatLng position;
    String title;
    BitmapDescriptor icon;

    /** position */
    public h a(LatLng position) {
        this.position = position;
        return this;
    }

    /** title */
    public h a(String title) {
        this.title = title;
        return this;
    }

    /** icon */
    public h a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
