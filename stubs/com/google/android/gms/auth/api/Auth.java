// Stand-in for Google Play services (Auth) written from the app's callers; not the real library.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google sign-in without Google. The sign-in intent (action SIGN_IN_ACTION) is only started for a
 * result; no activity answers it here. The result intent handed back to onActivityResult carries
 * the chosen account as String extras:
 *   "email" - the account's e-mail (required: the result succeeds only when it is non-empty),
 *   "name"  - the display name,
 *   "id"    - the account id.
 * A null result intent, or one without an e-mail, is a failed sign-in.
 */
public final class Auth {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ID = "id";

    public static final Api GOOGLE_SIGN_IN_API = new Api();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(SIGN_IN_ACTION);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return new GoogleSignInResult(null);
            }
            String email = data.getStringExtra(EXTRA_EMAIL);
            if (email == null || email.length() == 0) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), email,
                    data.getStringExtra(EXTRA_NAME)));
        }
    }
}
