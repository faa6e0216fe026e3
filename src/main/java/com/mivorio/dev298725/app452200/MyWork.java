package com.mivorio.dev298725.app452200;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MyWork extends Worker {

    private final Context mContext;
    public MyWork(Context context, WorkerParameters workerParams){
        super(context, workerParams);
        this.mContext = context;     }

    @Override
    public Result doWork() {

        // The result is always success, whatever the Wi-Fi state or preference, so WorkManager
        // never retries this work.
        if (Config.G_Boolean("AutoOnWifi", false, mContext, "sharedpref")) {
            //Check if the device is connected to Wi-Fi:
            ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // The Wi-Fi state is read, but no work is started from here. A device without Wi-Fi
            // has no such network info.
            if (mWifi != null) {
                mWifi.getState();
            }
        }

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }


    private void setWall(String myURL, int Id) {

        class SetAsWalp extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(Void... voids) {
                String result;

                try {
                    // get the height and width to suggest for the wallpaper
                    int height;
                    int width;
                    width = Config.G_Int("AutoWidth", 1080, getApplicationContext(), "sharedpref");
                    height = Config.G_Int("AutoHeight", 1920, getApplicationContext(), "sharedpref");


                    Bitmap b;
                    // This is a blocking download on the background thread. A null or unreadable
                    // stream ends in the outer catch as an "error2" result.
                    try (InputStream input = new URL(myURL).openConnection().getInputStream()) {
                        b = BitmapFactory.decodeStream(input);
                    }


                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());

                    int heightAuto = myWallpaperManager.getDesiredMinimumHeight();
                    // The bitmap is scaled to the height the launcher asks for before it is set,
                    // so the wallpaper fills that height.
                    b = centerCropWallpaper(b, heightAuto);

                    try {
                        myWallpaperManager.setBitmap(b);

                        // A separate lock-screen wallpaper needs API 24 or later. The bitmap is
                        // re-encoded as lossless PNG because setStream takes bytes. A failure here
                        // is ignored, and the home-screen wallpaper set above stays.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                b.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                byte[] bitmapdata = bos.toByteArray();

                                // also apply the bitmap to the lock screen
                                ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
                                WallpaperManager.getInstance(getApplicationContext()).setStream(bs, null, true, WallpaperManager.FLAG_LOCK);
                            } catch (Exception setWallE) {
                            }
                        }

                        myWallpaperManager.suggestDesiredDimensions(width,height);

                        // onPostExecute treats only this exact text as success. Every other result
                        // begins with "false".
                        result = "true";
                    } catch (IOException e) {
                        result = "false with error1: " + e;
                    }
                    return result;
                } catch (Exception e) {
                    return "false with error2: " + e;
                }

            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                    // This runs on the main thread. The URL and id are stored only after the
                    // wallpaper was set.
                    if (result.equalsIgnoreCase("true")) {

                        Config.S_String("LastAutoUrl", myURL, getApplicationContext(), "sharedpref");
                        Config.S_Int("LastAutoId", Id, getApplicationContext(), "sharedpref");
                }
            }
        }

        SetAsWalp myGetImages = new SetAsWalp();
        myGetImages.execute();
    }

    /**
     * The image is scaled to the target height, keeping its aspect ratio, and then its middle is
     * cut to the screen width; a scaled image no wider than the screen is kept whole. For example,
     * a 1080x1920 image with a target of 2400 scales by 1.25 to 1350x2400. Half-widths are 675 and
     * 540 on a 1080-pixel screen, so x runs from 135 to 1215, 1080 pixels wide.
     */
    private Bitmap centerCropWallpaper(Bitmap b, int heightAuto) {

        //calculate the scale
        float scale = (float) heightAuto / b.getHeight();

        // resize the bitmap
        b = Bitmap.createScaledBitmap(b, (int)(scale * b.getWidth()), heightAuto, false);

        int widthCropNew = b.getWidth() / 2;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager mWm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(metrics);
        int widthCropOld = metrics.widthPixels / 2;

        int widthCropLessNew = Math.max(0, widthCropNew - widthCropOld);

        b = Bitmap.createBitmap(b, widthCropLessNew, 0, b.getWidth() - 2 * widthCropLessNew, b.getHeight());

        return b;
    }
}
