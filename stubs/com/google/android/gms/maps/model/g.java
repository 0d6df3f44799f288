// Stand-in for Google Maps (Marker, obfuscated as g) written from the app's callers; not the real library.
package com.google.android.gms.maps.model;

import java.util.List;

/** Marker: a marker kept on a map; a() removes it from that map. */
public final class g {
    private final LatLng position;
    private final String title;
    private final List<g> onMap;

    /** Made by the map from the options; onMap is the map's marker list. */
    public g(h options, List<g> onMap) {
        this.position = options.position;
        this.title = options.title;
        this.onMap = onMap;
    }

    /** remove */
    public void a() {
        onMap.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
