// Stand-in for Google Play services (Scope) written from the app's callers; not the real library.
package com.google.android.gms.common.api;

/** An OAuth scope name, as handed to SignInButton.setScopes. */
public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
