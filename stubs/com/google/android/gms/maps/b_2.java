// Stand-in for Google Maps (CameraUpdateFactory, obfuscated as b_2) written from the app's callers; not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** CameraUpdateFactory. */
public final class b_2 {
    /** newLatLngZoom */
    public static CameraUpdate a(LatLng target, float zoom) {
        return new CameraUpdate(target);
    }
}
