// Stand-in for Google Play services (ResultCallback, obfuscated as h) written from the app's callers; not the real library.
package com.google.android.gms.common.api;

/** ResultCallback: receives the result of a PendingResult. */
public interface h<R> {
    void onResult(R r);
}
