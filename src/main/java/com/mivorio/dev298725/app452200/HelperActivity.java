/*
 * Shows either a favorites grid or a settings page, chosen by the "toWhere" intent extra. The
 * favorites path copies stored favorites into items, inserts a banner AdView at every
 * Config.AdBreak-th position, and starts loading the first banner three seconds later through
 * showAdAt. It may also reopen a full-screen image viewer from state kept in the
 * WALLPAPER_RESTART_PREF preferences, which onPause updates with the grid's first visible
 * position. The settings path wires cards to click listeners and shows current preference values,
 * and leaving goes through finishWithResult, which sets the activity result before finishing.
 */
package com.mivorio.dev298725.app452200;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.ViewerCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.ui.gallery.BannerAdListener;
import app.ui.gallery.DefaultSearchClickListener;
import app.ui.gallery.FavoritesDatabase;
import app.ui.gallery.GridSpanLookup;
import app.ui.gallery.ImageListAdapter;
import app.ui.gallery.SafeModeClickListener;
import app.ui.gallery.SettingsClickListener;

import handlers.ActivityCallback;

import java.util.ArrayList;
import java.util.List;

import tasks.ViewRunnable;

public class HelperActivity extends AppCompatActivity {
    public static final int INITIAL_VALUE = 0;
    /**
     * Color cycle counter shared by both loading paths: it runs 1 to 10 and wraps, so starting
     * from 0 the 1st and 11th favorites both get Config.getTheColor(1).
     */
    public int cycleIndex = 0;
    public RecyclerView recyclerView;
    /**
     * Adapter rows in display order, mixing ItemModel, ErrorItem and AdView entries; showAdAt
     * walks this same list.
     */
    public final ArrayList<Object> items = new ArrayList<>();
    /**
     * Handed to finishWithResult on back; true reports RESULT_OK with a result extra.
     */
    public boolean fromSettingsBack = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // When a favorites restore is pending (flag set and an image URL saved), both transition
        // animations are set to none so the screen appears without an enter animation.
        SharedPreferences prefs = getSharedPreferences("WALLPAPER_RESTART_PREF", MODE_PRIVATE);
        if (prefs.getBoolean("from_favorites", false) && prefs.contains("saved_img_url")) {
            overridePendingTransition(0, 0);
        }
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // Full screen with translucent status and navigation bars, content drawn into short-edge
        // cutouts, and the navigation bar hidden in sticky immersive mode, where a swipe shows it
        // only briefly.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        getWindow().getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // The layout holds both the grid and the settings scroll view; each branch shows one and
        // hides the other.
        setContentView(R.layout.activity_helper);
        recyclerView = findViewById(R.id.recycler_view_id);
        ScrollView settingView = findViewById(R.id.id_settingView);
        TextView title_tv = findViewById(R.id.mytitle_id);
        if (getIntent() != null) {
            String value = getIntent().getStringExtra("toWhere");

            // Only the exact, case-sensitive values "toFavorite" and "ToSettings" are handled; any
            // other string leaves the views as the layout defines them, apart from the back button
            // below.
            switch (value) {
                case "toFavorite":

                    title_tv.setText("Favorites");
                    recyclerView.setVisibility(View.VISIBLE);
                    settingView.setVisibility(View.GONE);
                    recyclerView.setHasFixedSize(false);

                    // Column count comes from spanCount in sharedpref, 2 if never stored, and the
                    // same count is handed to GridSpanLookup.
                    int optimalColumns = getSharedPreferences("sharedpref", MODE_PRIVATE).getInt("spanCount", 2);
                    GridLayoutManager layoutManager = new GridLayoutManager(this, optimalColumns);

                    layoutManager.setSpanSizeLookup(new GridSpanLookup(optimalColumns, 0, this));
                    recyclerView.setLayoutManager(layoutManager);

                    FavoritesDatabase db = new FavoritesDatabase(this);
                    ArrayList<ItemModel> favList = db.getFavorites();

                    // Each favorite is copied with its URL, user name and link plus the next color
                    // in the cycle.
                    for (int i = 0; i < favList.size(); i++) {
                        ItemModel item = favList.get(i);
                        cycleIndex = (cycleIndex < 10) ? cycleIndex + 1 : 1;
                        items.add(new ItemModel(0, item.getImgUrl(), item.getUserName(), item.getPixabayLink(), Config.getTheColor(cycleIndex)));
                    }
                    // Being offline overrides everything else: the rows just built are discarded
                    // and a single centered error row is shown.
                    if (!Config.checkInternet(this)) {
                        items.clear();
                        items.add(new ErrorItem("No internet connection",
                                "You're offline. Check mobile data or Wi-Fi and try again.",
                                R.drawable.no_internet, Gravity.CENTER));
                        ImageListAdapter adapter = new ImageListAdapter(items, this, recyclerView);
                        recyclerView.setAdapter(adapter);
                    } else {
                        if (items.size() > 0) {
                            adStep = Config.AdBreak(this) - 1;
                            // Kept as a separate local because the delayed lambda needs a value
                            // that stays fixed while adStep moves on.
                            int firstAdIndex = Config.AdBreak(this) - 1;

                            // Insert a banner at every Config.AdBreak(this)-th position
                            int i = adStep;
                            // The bound is re-read on each pass and grows with every insertion, so
                            // a banner can land at the very end. Example with Config.AdBreak
                            // returning 5 and 8 favorites: inserts go in at 4 (size 9) and at 9
                            // (size 10), then 14 exceeds 10 and the loop stops, leaving four image
                            // rows before each banner.
                            while (i <= items.size()) {
                                Display display = getWindowManager().getDefaultDisplay();
                                DisplayMetrics outMetrics = new DisplayMetrics();
                                display.getMetrics(outMetrics);
                                float widthPx = outMetrics.widthPixels;
                                // The banner width is the screen width in dp. For
                                // example, 1080 px at density 2.75 gives 392.
                                int adWidth = (int) (widthPx / outMetrics.density);

                                // Inline adaptive banner sized for the current orientation at the
                                // full screen width in dp.
                                AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this, adWidth);
                                AdView adView = new AdView(this);
                                adView.setAdSize(adSize);
                                adView.setAdUnitId(getString(R.string.large_banner_fav_id));

                                // Inserting shifts every later row one place right, which the step
                                // arithmetic already accounts for.
                                items.add(i, adView);
                                adStep = adStep + Config.AdBreak(this);
                                i = adStep;
                            }

                            // Only the first banner is started here, three seconds after setup;
                            // showAdAt skips forward by the step if that slot holds no AdView.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                showAdAt(firstAdIndex, items);
                            }, 3000);

                            ImageListAdapter adapter = new ImageListAdapter(items, this, recyclerView);
                            recyclerView.setAdapter(adapter);
                        } else {

                            // An online but empty favorites list shows a placeholder row instead
                            // of a grid of images.
                            items.add(new ErrorItem("No favorite photos",
                                    "When you find photo you like, click Add to favorite (by click the heart icon) to see it here.",
                                    R.drawable.no_fav, Gravity.CENTER));
                            ImageListAdapter adapter = new ImageListAdapter(items, this, recyclerView);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                    // The restore runs after the adapter is set, so the viewer and the scroll
                    // target refer to the rows built above.
                    SharedPreferences restartPrefs = getSharedPreferences("WALLPAPER_RESTART_PREF", MODE_PRIVATE);
                    if (restartPrefs.getBoolean("from_favorites", false)) {
                        String savedImg = restartPrefs.getString("saved_img_url", null);
                        // forced_scroll_pos, when not -1, later overrides the fav_scroll_pos that
                        // onPause stores.
                        int forcedPos = restartPrefs.getInt("forced_scroll_pos", -1);

                        int savedScrollPosition = restartPrefs.getInt("fav_scroll_pos", 0);

                        if (savedImg != null) {
                            String savedUserName = restartPrefs.getString("saved_user_name", "Unknown");
                            String savedPixLink = restartPrefs.getString("saved_pix_link", "");

                            // The saved keys are cleared before the viewer opens, so a later
                            // onCreate does not restore the same image again even if the viewer
                            // fails below.
                            restartPrefs.edit()
                                    .remove("saved_img_url")
                                    .remove("saved_img_list")
                                    .remove("saved_user_name")
                                    .remove("saved_pix_link")
                                    .remove("from_favorites")
                                    .remove("fav_scroll_pos").apply();

                            ItemModel clickedImageObject = new ItemModel(
                                    0,
                                    savedImg,
                                    savedUserName,    // Restored
                                    savedPixLink,     // Restored
                                    0
                            );
                            // Only image rows are collected, so viewer indices differ from grid
                            // positions once banners are present: with a banner at 4, URL index 4
                            // is grid position 5.
                            ArrayList<String> itemsString = new ArrayList<>();
                            for (Object obj : items) {
                                if (obj instanceof ItemModel) {
                                    itemsString.add(((ItemModel) obj).getImgUrl());
                                }
                            }

                            try {
                                com.mivorio.dev298725.app452200.ImageViewer.ImageOverlayView imageViewer =
                                        new com.mivorio.dev298725.app452200.ImageViewer.ImageOverlayView(HelperActivity.this);

                                imageViewer.setUrls(clickedImageObject);
                                imageViewer.setFullImageList(itemsString);
                                imageViewer.setIsFromFavorites(true);

                                FavoritesDatabase favoriteDatabase = new FavoritesDatabase(HelperActivity.this);
                                // The heart icon reflects the database state at restore time, not
                                // the saved keys.
                                if (favoriteDatabase.isFavorite(savedImg)) {
                                    imageViewer.setFavIcon(R.drawable.ic_favorited);
                                } else {
                                    imageViewer.setFavIcon(R.drawable.ic_favorite);
                                }

                                imageViewer.prepare();

                                // The viewer opens on the saved image, or on the first image when
                                // its URL is no longer in the list, for example after it was
                                // removed from favorites.
                                int finalScrollPos = itemsString.indexOf(savedImg);
                                if (finalScrollPos == -1) finalScrollPos = 0;
                                imageViewer.setCurrentScrollPosition(finalScrollPos);

                                com.mivorio.dev298725.app452200.ImageViewer.ImageViewerBuilder viewerPresenter =
                                        new com.mivorio.dev298725.app452200.ImageViewer.ImageViewerBuilder(HelperActivity.this, itemsString);

                                viewerPresenter.overlayView = imageViewer;
                                viewerPresenter.startPosition = finalScrollPos;

                                viewerPresenter.imageChangeListener = new ViewerCallback(HelperActivity.this, itemsString, imageViewer, favoriteDatabase, 16);

                                viewerPresenter.dismissListener = new ActivityCallback(7, HelperActivity.this);


                                viewerPresenter.animated = false;

                                viewerPresenter.show();

                                // A stored forced position wins: forced -1 with saved 12 scrolls
                                // to 12, while forced 3 scrolls to 3 whatever was saved.
                                int positionToScroll = (forcedPos == -1) ? savedScrollPosition : forcedPos;

                                // After 200 ms the grid jumps to that position and then scrolls
                                // its content back 250 px, so the target row sits below the top
                                // edge rather than flush with it.
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    ((GridLayoutManager) recyclerView.getLayoutManager())
                                            .scrollToPosition(positionToScroll);
                                    recyclerView.smoothScrollBy(0, -250);
                                }, 200);

                            } catch (Exception e) {
                                Log.e("HelperActivity", "Failed to restore", e);
                            }
                        }
                    }
                    break;

                case "ToSettings":
                    title_tv.setText("Settings");
                    recyclerView.setVisibility(View.GONE);
                    settingView.setVisibility(View.VISIBLE);

                    ScrollView scrollView = findViewById(R.id.id_settingView);
                    CardView recommendCard = findViewById(R.id.id_card_recommend);
                    CardView rateCard = findViewById(R.id.id_card_rate);
                    CardView feedbackCard = findViewById(R.id.id_card_feedback);
                    CardView policyCard = findViewById(R.id.id_card_privacy);
                    FavoritesDatabase database = new FavoritesDatabase(this);
                    // Favorites are loaded into items here too, though the grid stays hidden and
                    // no adapter is attached in this branch.
                    ArrayList<ItemModel> items_s = database.getFavorites();

                    for (int i = 0; i < items_s.size(); i++) {
                        ItemModel item = items_s.get(i);
                        cycleIndex = (cycleIndex < 10) ? cycleIndex + 1 : 1;
                        items.add(new ItemModel(0, item.getImgUrl(), item.getUserName(), item.getPixabayLink(), Config.getTheColor(cycleIndex)));
                    }

                    // Each card gets a SettingsClickListener whose integer argument selects its
                    // action; the back arrow below uses the same listener type.
                    recommendCard.setOnClickListener(new SettingsClickListener(this, 3));
                    rateCard.setOnClickListener(new SettingsClickListener(this, 4));
                    feedbackCard.setOnClickListener(new SettingsClickListener(this, 5));
                    policyCard.setOnClickListener(new SettingsClickListener(this, 6));

                    TextView version_help = findViewById(R.id.id_version_hint);
                    version_help.setText("3.5.6");
                    String coll_id = getIntent().getStringExtra("coll_id");
                    // The scroll runnable is queued with post, so it runs on the UI thread later
                    // rather than inside onCreate.
                    if (coll_id.equalsIgnoreCase("scrollToBottom"))
                        scrollView.post(new ViewRunnable(7, scrollView, version_help));

                    CardView ic_card_span = findViewById(R.id.ic_card_span);
                    ic_card_span.setOnClickListener(new SettingsClickListener(this, 7));


                    CardView ic_card_mode = findViewById(R.id.ic_card_mode);
                    ic_card_mode.setOnClickListener(new SettingsClickListener(this, 0));


                    CardView ic_card_default = findViewById(R.id.ic_card_default);
                    // The default-search card is hidden, yet its hint text and click listener are
                    // still set up.
                    ic_card_default.setVisibility(View.GONE);
                    TextView textView = findViewById(R.id.id_default_hint);
                    String currentDefaultWord = getSharedPreferences("sharedpref", MODE_PRIVATE).getString("DefaultWord", "");
                    textView.setText("Choose the default search. (current: " + currentDefaultWord + ")");
                    ic_card_default.setOnClickListener(new DefaultSearchClickListener(this, textView));

                    CardView ic_card_safe = findViewById(R.id.ic_card_safe);
                    TextView safeModeTextView = findViewById(R.id.id_safe_hint);
                    // safeModeId indexes the two-entry array: 0, the default, shows all images and
                    // 1 shows only all-ages images; the listener receives the array and the
                    // current index.
                    int defaultId = getSharedPreferences("sharedpref", MODE_PRIVATE).getInt("safeModeId", 0);
                    final String[] safeModes = {"Show all images.", "Show only images suitable for all ages."};
                    safeModeTextView.setText(safeModes[defaultId]);
                    ic_card_safe.setOnClickListener(new SafeModeClickListener(this, safeModes, defaultId, safeModeTextView));
                    CardView adSettingsCard = findViewById(R.id.id_card_ad_settings);
                    adSettingsCard.setVisibility(View.GONE);
                    // The ad-settings card stays hidden unless the user has given consent.
                    if (Config.G_Boolean("has_consent", false, this, "sharedpref")) {
                        adSettingsCard.setVisibility(View.VISIBLE);
                        adSettingsCard.setOnClickListener(new SettingsClickListener(this, 1));
                    }
                    break;
            }

        } else {
            Toast.makeText(this, "Null extra", Toast.LENGTH_SHORT).show();
        }
        // The back arrow is wired whatever branch ran, including a missing intent.
        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new SettingsClickListener(this, 2));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saves the grid's first visible position for the restore path in onCreate; on a settings
        // page no layout manager is set, so nothing is written, and any exception here is
        // swallowed.
        try {
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                int currentPos = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                getSharedPreferences("WALLPAPER_RESTART_PREF", MODE_PRIVATE).edit().putInt("fav_scroll_pos", currentPos).apply();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onBackPressed() {
        // Back always finishes through finishWithResult instead of the default behavior.
        finishWithResult(fromSettingsBack);
    }

    /**
     * true sets RESULT_OK with the extra result="true"; false sets RESULT_CANCELED with an empty
     * intent; both then finish the activity.
     */
    public final void finishWithResult(boolean isFromSettings) {
        if (isFromSettings) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", "true");
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }

    }

    /**
     * Next banner position during insertion; after the loop it points past the end of the list.
     */
    public int adStep;

    /**
     * Walks forward by the same step value until it finds an AdView, and stops once index
     * passes the end of the list. The listener gets the index and the list.
     */
    public final void showAdAt(int index, List<Object> displayItems) {
        // Recursion ends once the index reaches the list size, so an empty list or a list without
        // banners loads nothing; with a step of 5 it tries 4, 9, 14 and so on, stopping at the
        // first AdView.
        if (index >= displayItems.size()) return;

        Object item = displayItems.get(index);
        if (item instanceof AdView) {
            final AdView adViewToShow = (AdView) item;
            adViewToShow.setAdListener(new BannerAdListener(this, index, displayItems, 0));
            // Only the banner found is loaded here.
            adViewToShow.loadAd(new AdRequest.Builder().build());
        } else {
            showAdAt(index + Config.AdBreak(this), displayItems);
        }
    }
}
