package com.mivorio.dev298725.app452200.ImageViewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mivorio.dev298725.app452200.ItemModel;

import app.ui.gallery.ImageListAdapter;
import app.ui.gallery.ReviewFlowListener;

/**
 * id 0 handles the wallpaper action in the viewer dialog. Any other id handles a gallery image
 * click.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int id;
    public final Object owner;
    public final Object payload;

    public ActionClickListener(int id, Object owner, Object payload) {
        this.id = id;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (id) {
            case 0: {
                // Handle interstitial ad when clicking an action in a dialog
                ImageOverlayView viewerRef = (ImageOverlayView) this.owner;
                Dialog dlg = (Dialog) this.payload;
                Context ctx = viewerRef.mContext;
                // clickCount is static, so it is shared by every viewer. The test uses the value
                // before incrementing, so an ad shows when previousCount is 1, 6, 11 and so on,
                // which is the 2nd, 7th and 12th action.
                int previousCount = ImageOverlayView.clickCount;
                ImageOverlayView.clickCount++;
                // Show an interstitial every 5 actions
                if (ImageOverlayView.clickCount > 1 && (previousCount - 1) % 5 == 0
                        && ImageOverlayView.interstitialAd != null
                        && (ctx instanceof Activity)) {
                    // Show the ad; the callback performs the action afterwards
                    ImageOverlayView.interstitialAd.setFullScreenContentCallback(new InterstitialCallback(viewerRef, dlg));
                    ImageOverlayView.interstitialAd.show((Activity) ctx);
                } else {
                    // No ad to show, perform action immediately
                    if (ImageOverlayView.interstitialAd == null && !ImageOverlayView.adLoading) {
                        // Load an ad for a later action
                        viewerRef.loadInterstitialAd();
                    }
                    viewerRef.setWallpaper(viewerRef.mItemModel.getImgUrl(), viewerRef.setMode, dlg);
                }
                break;
            }
            default: {
                // Handle click on an image in a gallery
                ImageListAdapter adapter = (ImageListAdapter) this.owner;
                String clickedImg = (String) this.payload;
                Context ctx = adapter.context;

                // Show the interstitial ad once enough images were opened (if loaded)
                adapter.interstitialClickCount++;
                // The counter resets only when an ad is shown. With no ad loaded it keeps rising,
                // so the next loaded ad shows on the next click.
                if (adapter.interstitialAd != null && adapter.interstitialClickCount >= adapter.interstitialInterval) {
                    adapter.interstitialAd.show((Activity) ctx);
                    adapter.interstitialClickCount = 0;
                }

                // Launch the review flow once enough images were opened
                adapter.reviewClickCount++;
                if (adapter.reviewInfo != null
                        && adapter.reviewClickCount >= adapter.reviewInterval) {
                    adapter.reviewManager.launchReviewFlow((Activity) ctx, adapter.reviewInfo)
                            .addOnCompleteListener(new ReviewFlowListener(adapter, 1));
                }

                // Open the full-screen image viewer
                if (adapter.items != null) {
                    // The URL list is rebuilt from items on every click. Entries that are not
                    // ItemModel are skipped, so viewer positions count images only.
                    adapter.imageUrls.clear();
                    for (Object obj : adapter.items) {
                        if (obj instanceof ItemModel) {
                            adapter.imageUrls.add(((ItemModel) obj).getImgUrl());
                        }
                    }
                    adapter.overlayView = new ImageOverlayView(ctx);
                    adapter.overlayView.setIsFromFavorites(adapter.fromHelperActivity);
                    ImageViewerBuilder builder = new ImageViewerBuilder(ctx, adapter.imageUrls);
                    builder.allowSwipeToDismiss = false;
                    builder.imageChangeListener = adapter.getImageChangeListener();
                    builder.dismissListener = adapter.getDismissListener();
                    builder.startPosition = adapter.imageUrls.indexOf(clickedImg);
                    // Attach the overlay and launch
                    builder.overlayView = adapter.overlayView;
                    builder.show();
                }
            }
        }
    }
}
