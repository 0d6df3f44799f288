// Stand-in for Google Play services (ResultCallback) written from the app's callers; not the real library.
package com.google.android.gms.common.api;

/** Receives the result of a PendingResult. */
public interface ResultCallback<R> {
    void onResult(R r);
}
