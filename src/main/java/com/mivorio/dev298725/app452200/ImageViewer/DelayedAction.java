/*
 * Runnable whose mode picks one deferred step on an ImageOverlayView: a toast or clearing the
 * restart preferences, each only while the viewer reports its service running, or one of three
 * static viewer updates.
 */
package com.mivorio.dev298725.app452200.ImageViewer;

import android.content.Context;
import android.widget.Toast;

public final class DelayedAction implements Runnable {
    public final int mode;
    public final ImageOverlayView viewer;

    public DelayedAction(ImageOverlayView viewer, int mode) {
        this.mode = mode;
        this.viewer = viewer;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ImageOverlayView viewerRef = this.viewer;
                if (viewerRef.isServiceRunning()) {
                    Toast.makeText(viewerRef.context, "Service shutdown error.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                ImageOverlayView.hideControlsDelayed(this.viewer);
                break;
            case 2:
                ImageOverlayView.hideControlsAfterCrop(this.viewer);
                break;
            case 3:
                // Clear the saved restart state
                ImageOverlayView viewerCtx = this.viewer;
                if (viewerCtx.isServiceRunning()) {
                    // Clears every key in the restart preferences, including the saved image state
                    // MainActivity reads on launch.
                    viewerCtx.context.getSharedPreferences("WALLPAPER_RESTART_PREF", Context.MODE_PRIVATE)
                            .edit().clear().apply();
                }
                break;
            default:
                // Any mode other than 0 to 3 ends up here.
                ImageOverlayView.refreshAfterDelete(this.viewer);
        }
    }
}
