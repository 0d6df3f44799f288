// Stand-in for Google Play services (analytics delegate, obfuscated as dw) written from the app's callers; not the real library.
package com.google.android.gms.b;

/** The delegate type held by com.google.firebase.analytics.FirebaseAnalytics; it has no members the app calls. */
public class dw {
}
