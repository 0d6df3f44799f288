// Stand-in for Google Play services (ConnectionResult) written from the app's callers; not the real library.
package com.google.android.gms.common;

/** Passed to OnConnectionFailedListener; the stand-in client never fails, so it carries nothing. */
public final class ConnectionResult {
}
