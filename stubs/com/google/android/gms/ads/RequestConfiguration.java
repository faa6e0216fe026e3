// Stand-in for the Mobile Ads SDK RequestConfiguration: holds test device ids.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only test device ids, unlike the SDK's class, which also holds ad-content settings.
 */
public class RequestConfiguration {
    private final List<String> ids;
    private RequestConfiguration(List<String> ids) { this.ids = ids; }
    public List<String> getTestDeviceIds() { return ids; }

    public static class Builder {
        private final List<String> ids = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            ids.clear();
            if (testDeviceIds != null) ids.addAll(testDeviceIds);
            return this;
        }

        public RequestConfiguration build() { return new RequestConfiguration(new ArrayList<>(ids)); }
    }
}
