/*
 * Holds a required dw reference set once at construction, and declares three empty nested static
 * classes.
 */
package com.google.firebase.analytics;

import com.google.android.gms.b.dw;

public final class FirebaseAnalytics {
    private final dw delegate;

    public FirebaseAnalytics(dw delegate) {
        // Rejecting null here means delegate is never null after construction.
        com.google.android.gms.common.internal.Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
    }

    public static class c_2 {
    }

    public static class b_2 {
    }

    public static class a_3 {
    }
}
