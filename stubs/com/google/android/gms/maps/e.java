// Stand-in for Google Maps (OnMapReadyCallback, obfuscated as e) written from the app's callers; not the real library.
package com.google.android.gms.maps;

/** OnMapReadyCallback. */
public interface e {
    void onMapReady(c_2 googleMap);
}
