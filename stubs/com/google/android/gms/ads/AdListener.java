// Stand-in for the Mobile Ads SDK AdListener: banner events, all no-op.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
}
