// Stand-in for Google Play services (GoogleSignInResult) written from the app's callers; not the real library.
package com.google.android.gms.auth.api.signin;

/** Successful exactly when it holds an account. */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
