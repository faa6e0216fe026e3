// Stand-in for the Mobile Ads SDK AdRequest: carries only network extras bundles.
package com.google.android.gms.ads;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only network extras bundles keyed by adapter class, unlike the SDK's fuller AdRequest.
 */
public class AdRequest {
    private final Map<Class<?>, Bundle> extras;
    private AdRequest(Map<Class<?>, Bundle> extras) { this.extras = extras; }
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) { return extras.get(adapterClass); }

    public static class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() { return new AdRequest(new HashMap<>(extras)); }
    }
}
