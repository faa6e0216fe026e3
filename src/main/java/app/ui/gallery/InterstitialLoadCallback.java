/*
 * Receives the result of an interstitial load and stores the ad in the adapter's interstitialAd
 * field, or clears that field when loading fails.
 */
package app.ui.gallery;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the loaded interstitial in the adapter, which shows it every interstitialInterval taps.
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final ImageListAdapter adapter;

    public InterstitialLoadCallback(ImageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        adapter.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Clearing here leaves the adapter with no ad to show rather than an older one.
        adapter.interstitialAd = null;
    }
}
