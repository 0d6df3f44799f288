// Stand-in for Google Play services (LocationSettingsRequest, obfuscated as h) written from the app's callers; not the real library.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/** LocationSettingsRequest: the location requests whose settings are checked. */
public final class h {
    private final List<LocationRequest> requests;
    private final boolean alwaysShow;

    h(List<LocationRequest> requests, boolean alwaysShow) {
        this.requests = requests;
        this.alwaysShow = alwaysShow;
    }

    /** LocationSettingsRequest.Builder */
    public static final class a_2 {
        private final List<LocationRequest> requests = new ArrayList<LocationRequest>();
        private boolean alwaysShow;

        /** addLocationRequest */
        public a_2 a(LocationRequest request) {
            requests.add(request);
            return this;
        }

        /** setAlwaysShow */
        public a_2 a(boolean show) {
            alwaysShow = show;
            return this;
        }

        /** build */
        public h a() {
            return new h(new ArrayList<LocationRequest>(requests), alwaysShow);
        }
    }
}
