// Stand-in for Google Mobile Ads (AdRequest) written from the app's callers; not the real library.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** An ad request; only the test devices are kept. */
public final class AdRequest {
    private final List<String> testDevices;

    AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<String>(testDevices));
        }
    }
}
