// Stand-in for Google Maps (BitmapDescriptorFactory, obfuscated as b_2) written from the app's callers; not the real library.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** BitmapDescriptorFactory. */
public final class b_2 {
    /** fromBitmap */
    public static BitmapDescriptor a(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
