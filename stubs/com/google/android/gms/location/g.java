// Stand-in for Google Play services (LocationServices, obfuscated as g) written from the app's callers; not the real library.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** LocationServices: a is the API, d the settings API. */
public final class g {
    public static final Api a = new Api();
    public static final SettingsApi d = new SettingsApi();

    /** SettingsApi: answers from the device's providers. */
    public static final class SettingsApi {
        /**
         * checkLocationSettings: status 0 when the GPS or the network provider is enabled,
         * else 6 (resolution required).
         */
        public PendingResult<i> a(GoogleApiClient client, h request) {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean on = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return new PendingResult<i>(new i(new Status(on ? 0 : 6)));
        }
    }
}
