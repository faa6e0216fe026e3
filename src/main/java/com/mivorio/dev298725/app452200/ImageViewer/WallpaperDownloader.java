/*
 * Downloads an image from a URL and streams it straight into WallpaperManager for the home screen,
 * the lock screen or both, then reports success or failure to the viewer through its handler.
 * run() does blocking network I/O, so it must run off the main thread; the dialog goes to the
 * success callback, and the progress bar and button go to the failure one.
 */
package com.mivorio.dev298725.app452200.ImageViewer;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.widget.ProgressBar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class WallpaperDownloader implements Runnable {

    public WallpaperDownloader(ImageOverlayView viewer, String url, int target, Dialog dialog, ProgressBar progressBar, FloatingActionButton fabButton) {
        this.viewer = viewer;
        this.url = url;
        this.target = target;
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.fabButton = fabButton;
    }
    public final ImageOverlayView viewer;
    public final String url;
    /**
     * 2 means home screen only, 3 lock screen only, and any other value both; these are the same
     * codes TabModeClickListener stores in setMode.
     */
    public final int target;
    public final Dialog dialog;
    public final ProgressBar progressBar;
    public final FloatingActionButton fabButton;

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        // Any IOException or OutOfMemoryError from connecting through setting the wallpaper skips
        // the success post and ends in the failure callback, so an image too large to handle does
        // not end the thread.
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            InputStream inputStream = connection.getInputStream();

            // Set wallpaper (home/lock/both) based on target
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(viewer.mContext);
            int flag;
            switch (target) {
                case 2:
                    flag = WallpaperManager.FLAG_SYSTEM;
                    break;
                case 3:
                    flag = WallpaperManager.FLAG_LOCK;
                    break;
                default:
                    flag = WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
                    break;
            }
            // A null crop hint uses the whole image, and true allows the wallpaper to be backed
            // up.
            wallpaperManager.setStream(inputStream, null, true, flag);

            inputStream.close();
            connection.disconnect();
            // Post success on UI thread
            viewer.handler.post(() -> viewer.onWallpaperSet(dialog));
        } catch (IOException | OutOfMemoryError e) {
            // Disconnecting also releases the response stream that the failure left open.
            if (connection != null) connection.disconnect();
            // Post failure notification on UI thread
            viewer.handler.post(() -> viewer.onWallpaperFailed(progressBar, fabButton));
        }
    }
}
