// Stand-in for Google Maps (CameraUpdate) written from the app's callers; not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move to a target; the map draws nothing, so the zoom is not kept. */
public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
