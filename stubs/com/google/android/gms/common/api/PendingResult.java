// Stand-in for Google Play services (PendingResult) written from the app's callers; not the real library.
package com.google.android.gms.common.api;

/** A result that is already known; setResultCallback hands it over at once. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
