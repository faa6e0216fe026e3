// Stand-in for the Mobile Ads SDK AdView: a FrameLayout whose loads report "no fill"
// (or onAdLoaded if a test enabled fill), posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) { super(context); }
    public void setAdSize(AdSize size) { adSize = size; }
    public void setAdUnitId(String id) { adUnitId = id; }
    public void setAdListener(AdListener l) { listener = l; }
    public AdListener getAdListener() { return listener; }

    public void loadAd(AdRequest request) {
        boolean fill = MobileAds.isFillForTesting();
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener; // read late: destroy() before delivery silences it
            if (l == null) return;
            if (fill) l.onAdLoaded();
            else l.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
        });
    }

    public void destroy() { listener = null; }
}
