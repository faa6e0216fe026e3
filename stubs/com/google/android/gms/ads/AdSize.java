// Stand-in for the Mobile Ads SDK AdSize: width x height in dp; adaptive sizes by plain rules.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    private final int width, height;

    public AdSize(int width, int height) { this.width = width; this.height = height; }

    /** Width as given; height is the screen height in dp (the real SDK's upper bound). */
    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int widthDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new AdSize(widthDp, Math.round(dm.heightPixels / (dm.density > 0 ? dm.density : 1f)));
    }

    /** Width as given; height 15% of the width, clamped to 50..90 dp. */
    public static AdSize getLandscapeAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, Math.max(50, Math.min(90, Math.round(widthDp * 0.15f))));
    }
}
