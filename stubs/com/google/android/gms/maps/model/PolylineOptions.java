// Stand-in for Google Maps (PolylineOptions) written from the app's callers; not the real library.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** The points of a line; the map draws nothing, so width and colour are not kept. */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions addAll(List<LatLng> morePoints) {
        points.addAll(morePoints);
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
