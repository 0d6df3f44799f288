// Stand-in for Google Play services (Preconditions, obfuscated as c_2) written from the app's callers; not the real library.
package com.google.android.gms.common.internal;

/** Preconditions. */
public final class c_2 {
    /** checkNotNull: throws NullPointerException for null, else returns the reference. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
