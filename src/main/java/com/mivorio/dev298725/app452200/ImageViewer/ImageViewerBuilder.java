/*
 * Collects viewer settings in public fields. On show, it copies them into an ImageViewer.Builder,
 * opens the viewer and returns it. The fields are read only at show time, so later changes do not
 * reach an open viewer.
 */
package com.mivorio.dev298725.app452200.ImageViewer;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Field-style front end to ImageViewer.Builder. Zooming is always on and the status bar hidden.
 */
public class ImageViewerBuilder {
    private final Context context;
    private final List<String> urls;
    public View overlayView;
    public int startPosition;
    public ImageViewer.OnImageChangeListener imageChangeListener;
    public ImageViewer.OnDismissListener dismissListener;
    public boolean allowSwipeToDismiss = true;
    // False opens the dialog without its window entry animation.
    public boolean animated = true;

    public ImageViewerBuilder(Context context, List<String> urls) {
        this.context = context;
        // Kept as given. ImageViewer.Builder copies the entries when show runs.
        this.urls = urls;
    }

    public ImageViewer show() {
        ImageViewer.Builder<String> builder = new ImageViewer.Builder<>(context, urls)
                .hideStatusBar(true)
                .allowZooming(true)
                .allowSwipeToDismiss(allowSwipeToDismiss)
                .setImageChangeListener(imageChangeListener)
                .setOnDismissListener(dismissListener)
                .setStartPosition(startPosition)
                .setOverlayView(overlayView);
        // animated has no Builder method, so it is set on the package-visible field directly.
        builder.animated = animated;
        return builder.show();
    }
}
