// Stand-in for Google Maps (Marker) written from the app's callers; not the real library.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker kept on a map; remove() takes it off that map. */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final List<Marker> onMap;

    /** Made by the map from the options; onMap is the map's marker list. */
    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.position = options.position;
        this.title = options.title;
        this.onMap = onMap;
    }

    public void remove() {
        onMap.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
