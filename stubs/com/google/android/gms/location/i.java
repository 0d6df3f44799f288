// Stand-in for Google Play services (LocationSettingsResult, obfuscated as i) written from the app's callers; not the real library.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/** LocationSettingsResult. */
public final class i {
    private final Status status;

    public i(Status status) {
        this.status = status;
    }

    /** getStatus */
    public Status b() {
        return status;
    }
}
