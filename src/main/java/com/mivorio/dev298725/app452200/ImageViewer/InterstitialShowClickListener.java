package com.mivorio.dev298725.app452200.ImageViewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Shows an interstitial if one is loaded, otherwise logs that it has not
 * loaded yet.
 */

class InterstitialShowClickListener implements DialogInterface.OnClickListener{
    final ImageOverlayView overlay;
    InterstitialShowClickListener(ImageOverlayView overlay){
        this.overlay=overlay;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Null when the ad has not loaded, failed to load, or was already shown.
        if (overlay.mInterstitialAd != null) {
            // The cast requires mContext to be an Activity; show needs one.
            overlay.mInterstitialAd.show((Activity) overlay.mContext);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }
}
