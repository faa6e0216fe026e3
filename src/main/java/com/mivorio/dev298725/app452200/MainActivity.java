/*
 * Shows the main screen: a drawer with favorites and settings entries, a toolbar title and a
 * two-page pager. On create it first reads the restart preferences, and if a saved image URL is
 * present and the launch is not from favorites, it consumes that state and reopens the full-screen
 * image viewer at the saved image over the saved list. Settings returns through request 233 and
 * can restart the whole activity stack, back needs two presses to exit, and ad setup runs at most
 * once on a background thread.
 */
package com.mivorio.dev298725.app452200;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.mivorio.dev298725.app452200.ImageViewer.ImageOverlayView;
import com.mivorio.dev298725.app452200.ImageViewer.ImageViewerBuilder;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.navigation.NavigationView;

import app.ui.gallery.FavoritesDatabase;
import app.ui.gallery.MainActivityTask;

import callbacks.ViewerCallback;

import handlers.ActivityCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registered as its own drawer listener in onCreate, so drawer taps arrive in
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    public TextView titleView;

    public ViewPager viewPager;
    public ConsentForm consentHelper;

    public static final int defaultValue = 0;
    public boolean readyFlag = true;

    // TAG for logging
    private static final String TAG = "MyActivity";

    /**
     * getAndSet lets initAds run its body only on the first call, even if calls race on different
     * threads.
     */
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // 233 is the request code onNavigationItemSelected uses for settings; an extra "result"
        // equal to "true" in any case starts a fresh MainActivity, and finishAffinity closes this
        // task's activities, giving a full restart.
        if (requestCode == 233 && resultCode == RESULT_OK) {
            String res = result.getStringExtra("result");
            if (res != null && res.equalsIgnoreCase("true")) {
                Intent i = new Intent(MainActivity.this, MainActivity.class);
                startActivity(i);
                finishAffinity();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("WALLPAPER_RESTART_PREF", MODE_PRIVATE);
        // Restart preferences are read before super.onCreate so a pending restore can suppress the
        // launch animation.
        boolean fromFavorites = prefs.getBoolean("from_favorites", false);

        boolean hasSavedState = prefs.contains("saved_img_url");
        if (hasSavedState) {
            overridePendingTransition(0, 0);  // 0 = no animation
        }

        EdgeToEdge.enable(this);

        // Full screen with translucent system bars
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        // Hide the system UI
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        super.onCreate(savedInstanceState);

        // A favorites launch opens HelperActivity on the favorites grid on top of this activity,
        // which still builds its own UI but skips the restore below.
        if (fromFavorites) {
            Intent intent = new Intent(this, HelperActivity.class);
            intent.putExtra("toWhere", "toFavorite");
            startActivity(intent);
        }

        try {
            // A throwaway WebView is created and destroyed at once; if that throws, a warning is
            // logged and startup carries on.
            new WebView(this).destroy();
        } catch (Exception e) {
            Log.w(TAG, "WebView warmup failed", e);
        }

        setContentView(R.layout.activity_main_drawer);

        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.myToolBar);

        // Navigation view for the drawer
        navigationView = findViewById(R.id.nav_view);

        // Setup title in the toolbar
        titleView = findViewById(R.id.mytitle_id);
        // Apply custom font if any
        try {
            // If the font asset is missing or unreadable, the title keeps its default typeface.
            Typeface customFont = Typeface.createFromAsset(getAssets(), "ps_regular.ttf");
            titleView.setTypeface(customFont);
        } catch (Exception e) {
            Log.e(TAG, "Could not load typeface from assets", e);
        }
        titleView.setText(getString(R.string.app_name));
        titleView.setTextSize(20);

        // Initialize DrawerLayout
        drawerLayout = findViewById(R.id.drawer_layout);

        // Install the toolbar as the support action bar
        setSupportActionBar(toolbar);

        // Setup ActionBarDrawerToggle
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_close
        );

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // Set the navigation drawer listener
        navigationView.setNavigationItemSelectedListener(this);

        // Build the pager and its adapter
        viewPager = findViewById(R.id.myViewPager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), 2);
        viewPager.setAdapter(adapter);
        // Restore the wallpaper viewer only if this is not a "from favorites" launch
        if (!isFinishing() && !fromFavorites) {
            SharedPreferences restorePrefs =
                    getSharedPreferences("WALLPAPER_RESTART_PREF", MODE_PRIVATE);
            String savedImgUrl = restorePrefs.getString("saved_img_url", null);
            String savedImgList = restorePrefs.getString("saved_img_list", null);

            // Without a saved URL there is nothing to restore, and a saved list on its own is
            // ignored.
            if (savedImgUrl != null) {
                String userName = restorePrefs.getString("saved_user_name", "Unknown");
                String pixlink = restorePrefs.getString("saved_pix_link", "");

                // Clear saved wallpaper state so it doesn't reappear incorrectly
                restorePrefs.edit()
                        .remove("saved_img_url")
                        .remove("saved_img_list")
                        .remove("saved_user_name")
                        .remove("saved_pix_link")
                        .apply();

                // The saved keys were already removed above, so if building the viewer throws, the
                // restore is not retried on the next launch.
                ItemModel currentItem = new ItemModel(0, savedImgUrl, userName, pixlink, 0);

                try {
                    // Build the list from saved list or the single URL
                    ArrayList<String> allImgs = new ArrayList<>();
                    if (savedImgList != null && !savedImgList.isEmpty()) {
                        // The list is stored as URLs joined by "###": "a###b" gives [a, b], and
                        // String.split drops trailing empty parts, so "a###" gives [a]. A missing
                        // or empty list falls back to just the saved URL.
                        String[] urlsArray = savedImgList.split("###");
                        Collections.addAll(allImgs, urlsArray);
                    } else {
                        allImgs.add(savedImgUrl);
                    }

                    // Set up the image overlay
                    ImageOverlayView viewer = new ImageOverlayView(this);
                    viewer.setUrls(currentItem);
                    viewer.setFullImageList(allImgs);

                    // If this image is already in favorites, show the "favorited" icon
                    FavoritesDatabase favHelper = new FavoritesDatabase(this);
                    // The icon shows whether the restored URL is already stored in favorites.
                    if (favHelper.isFavorite(savedImgUrl)) {
                        viewer.setFavIcon(R.drawable.ic_favorited);
                    } else {
                        viewer.setFavIcon(R.drawable.ic_favorite);
                    }

                    viewer.prepare();

                    // Center on the restored image
                    int currentImgIndex = allImgs.indexOf(savedImgUrl);
                    // A stored list that lacks the saved URL starts the viewer at index 0 rather
                    // than -1.
                    if (currentImgIndex == -1) currentImgIndex = 0;
                    // The overlay and the builder below get the same index, so both point at the
                    // restored image.
                    viewer.setCurrentScrollPosition(currentImgIndex);

                    // Build the ImageViewer
                    ImageViewerBuilder liv = new ImageViewerBuilder(this, allImgs);

                    liv.overlayView = viewer;
                    liv.startPosition = currentImgIndex;
                    liv.imageChangeListener = new ViewerCallback(this, allImgs, viewer, favHelper, 17);
                    liv.dismissListener = new ActivityCallback(this);
                    // Swipe-to-dismiss is off, matching the viewer that the gallery click listener
                    // opens.
                    liv.allowSwipeToDismiss = false;

                    // Finally show the viewer for the restored image
                    liv.show();
                } catch (Exception e) {
                    // On failure the error is logged and the activity continues with only the
                    // pager.
                    Log.e(TAG, "Failed to restore wallpaper image view", e);
                }
            }
        }

        // Posted to the main looper, so the task runs after onCreate returns, not inside it.
        new Handler(Looper.getMainLooper()).post(new MainActivityTask(this, 1));
    }

    /**
     * Only the first call does anything: it sets an empty test-device list in the ads request
     * configuration and starts a new thread for task code 2.
     */
    public final void initAds() {
        if (adsInitialized.getAndSet(true)) return;
        ArrayList<String> testDeviceIds = new ArrayList<>();
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
        new Thread(new MainActivityTask(this, 2)).start();
    }

    /**
     * Favorites opens HelperActivity on the favorites grid; Settings opens it on the settings
     * screen for result 233, which onActivityResult reads. The drawer closes either way.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Intent intent = new Intent(this, HelperActivity.class);
        if (item.getItemId() == R.id.nav_favorites) {
            intent.putExtra("toWhere", "toFavorite");
            startActivity(intent);
        } else if (item.getItemId() == R.id.nav_settings) {
            intent.putExtra("toWhere", "ToSettings");
            intent.putExtra("coll_id", "");
            startActivityForResult(intent, 233);
        }
        // Returning true lets the navigation view show the tapped item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Set by the first back press; a second press while it is still true closes every activity in
     * the task.
     */
    public boolean backPressedOnce = false;

    @Override
    public final void onBackPressed() {
        if (backPressedOnce) {
            finishAffinity();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, getString(R.string.again_exit), Toast.LENGTH_SHORT).show();
            // Task code 0 is scheduled 2000 ms later on this thread's looper.
            new Handler().postDelayed(new MainActivityTask(this, 0), 2000);
        }
    }
}
