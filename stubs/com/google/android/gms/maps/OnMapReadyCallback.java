// Stand-in for Google Maps (OnMapReadyCallback) written from the app's callers; not the real library.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
