// Stand-in for Google Maps (GoogleMap, obfuscated as c_2) written from the app's callers; not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.g;
import com.google.android.gms.maps.model.h;
import com.google.android.gms.maps.model.l;

import java.util.ArrayList;
import java.util.List;

/** GoogleMap: draws nothing, keeps the camera, the markers and the polylines put on it. */
public final class c_2 {
    private final List<g> markers = new ArrayList<g>();
    private final List<l> polylines = new ArrayList<l>();
    private LatLng cameraTarget;

    /** moveCamera */
    public void a(CameraUpdate update) {
        cameraTarget = update.target;
    }

    /** addMarker */
    public g a(h markerOptions) {
        g marker = new g(markerOptions, markers);
        markers.add(marker);
        return marker;
    }

    /** addPolyline */
    public void a(l polylineOptions) {
        polylines.add(polylineOptions);
    }

    public List<g> getMarkers() {
        return markers;
    }

    public List<l> getPolylines() {
        return polylines;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }
}
