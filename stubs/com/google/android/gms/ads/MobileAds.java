// Stand-in for the Mobile Ads SDK MobileAds: initialisation completes at once; ads never
// fill unless a test calls setFillForTesting(true).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static volatile RequestConfiguration config = new RequestConfiguration.Builder().build();
    private static volatile boolean fill;

    private MobileAds() {}
    public static void initialize(Context context) {}

    public static void setRequestConfiguration(RequestConfiguration c) { config = c; }
    public static RequestConfiguration getRequestConfiguration() { return config; }

    /** Stand-in test switch (default false): when true, banner and interstitial loads fill. */
    public static void setFillForTesting(boolean fillAds) { fill = fillAds; }

    /** Reads the switch; public only so the interstitial package can see it. */
    public static boolean isFillForTesting() { return fill; }
}
