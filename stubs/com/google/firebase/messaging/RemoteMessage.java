// Stand-in for Firebase (RemoteMessage) written from the app's callers; not the real library.
package com.google.firebase.messaging;

import java.util.Map;

/** A push message: its data map. */
public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
