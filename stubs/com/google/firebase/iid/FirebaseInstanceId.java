// Stand-in for Firebase (FirebaseInstanceId) written from the app's callers; not the real library.
package com.google.firebase.iid;

import java.util.UUID;

/** The process's instance id; its token is a random UUID made once. */
public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
