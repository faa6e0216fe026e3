package com.mivorio.dev298725.app452200;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Fresco must be initialised before any SimpleDraweeView inflates.
 */
public class WallpaperApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
