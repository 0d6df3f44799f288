// Stand-in for Google Play services (GoogleSignInOptions) written from the app's callers; not the real library.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

/** What the sign-in asks for: the basic profile, and the e-mail when requested. */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    private final boolean email;

    GoogleSignInOptions(boolean email) {
        this.email = email;
    }

    public Scope[] getScopeArray() {
        if (email) {
            return new Scope[]{new Scope("profile"), new Scope("email")};
        }
        return new Scope[]{new Scope("profile")};
    }

    public static final class Builder {
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            this.email = options.email;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email);
        }
    }
}
