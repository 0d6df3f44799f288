// Stand-in for Firebase (FirebaseInstanceId) written from the app's callers; not the real library.
package com.google.firebase.iid;

import java.util.UUID;

/** The process's instance id; its token is a random UUID made once. */
public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    /** getInstance */
    public static synchronized FirebaseInstanceId a() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** getToken */
    public String d() {
        return token;
    }
}
