// Stand-in for Google Maps (PolylineOptions, obfuscated as l) written from the app's callers; not the real library.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** PolylineOptions: the points of a line; the map draws nothing, so width and colour are not kept. */
public final class l {
    private final List<LatLng> points = new ArrayList<LatLng>();

    /** addAll */
    public l a(List<LatLng> morePoints) {
        points.addAll(morePoints);
        return this;
    }

    /** width */
    public l a(float width) {
        return this;
    }

    /** color */
    public l a(int color) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
