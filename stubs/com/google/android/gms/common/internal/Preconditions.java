// Stand-in for Google Play services (Preconditions) written from the app's callers; not the real library.
package com.google.android.gms.common.internal;

public final class Preconditions {
    /** Throws NullPointerException for null, else returns the reference. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
