// Stand-in for Google Play services (Api) written from the app's callers; not the real library.
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient is built with (Auth.GOOGLE_SIGN_IN_API, LocationServices). */
public final class Api {
}
