// Stand-in for Google Play services (GoogleSignInAccount) written from the app's callers; not the real library.
package com.google.android.gms.auth.api.signin;

/** The signed-in account, as carried by the sign-in result intent (see Auth). */
public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
