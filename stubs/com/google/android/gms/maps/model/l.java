// Stand-in for Google Maps (PolylineOptions, obfuscated as l) written from the app's callers; not the real library.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** PolylineOptions: points, width and colour of a line. */
public final class l {
    private final List<LatLng> points = new ArrayList<LatLng>();
    private float width = 10.0F;
    private int color = 0xff000000;

    /** addAll */
    public l a(List<LatLng> morePoints) {
        points.addAll(morePoints);
        return this;
    }

    /** width */
    public l a(float width) {
        this.width = width;
        return this;
    }

    /** color */
    public l a(int color) {
        this.color = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
