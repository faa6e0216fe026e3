package com.mivorio.dev298725.app452200.ImageViewer;

import android.app.Dialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Performs the wallpaper action that ActionClickListener held back while its interstitial showed.
 */
public final class InterstitialCallback extends FullScreenContentCallback {
    public final ImageOverlayView overlay;
    public final Dialog dialog;

    public InterstitialCallback(ImageOverlayView overlay, Dialog dialog) {
        this.overlay = overlay;
        this.dialog = dialog;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        performAction();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        performAction();
    }

    private void performAction() {
        // The ad is used up: the next counted action loads another.
        ImageOverlayView.interstitialAd = null;
        overlay.setWallpaper(overlay.mItemModel.getImgUrl(), overlay.setMode, dialog);
    }
}
