// Stand-in for Google Maps (BitmapDescriptor) written from the app's callers; not the real library.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker icon: holds its bitmap. */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
