/*
 * Tests the image viewer's overlay under Robolectric against a local Pixabay stub. It covers
 * setting a wallpaper through the overlay's dialog, resuming that work when the app restarts while
 * it runs, and sharing the image through a chooser. Helpers open the viewer from MainActivity's
 * first grid or from the favourites screen, then reach the pager and the overlay as the first two
 * children of the latest dialog's root. For results that do not come from the main looper alone,
 * await polls a condition, idling the looper between 50 ms sleeps. WALLPAPER_RESTART_PREF holds
 * the photo being set and is expected empty once setting ends or a restart takes it over.
 */
package com.mivorio.dev298725.app452200.ImageViewer;

import static android.app.WallpaperManager.FLAG_LOCK;
import static android.app.WallpaperManager.FLAG_SYSTEM;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivorio.dev298725.app452200.HelperActivity;
import com.mivorio.dev298725.app452200.ItemModel;
import com.mivorio.dev298725.app452200.MainActivity;
import com.mivorio.dev298725.app452200.R;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.ui.gallery.FavoritesDatabase;
import app.ui.gallery.ItemViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import stub.pixabay.PixabayServer;

/** J9 set wallpaper through the viewer's dialog, J12 restore after a restart while it runs, J10 share. */
@RunWith(RobolectricTestRunner.class)
public class ImageOverlayViewTest {
    private static final String IMG = "https://pixabay.com/get/1001.png"; // 96x64 on the stand-in
    private static final String MISSING = "https://pixabay.com/get/999999.png"; // 404
    /**
     * The MainActivity controller created by openFromGrid, kept to reach its wallpaper manager.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        PixabayServer.start();
    }

    @Test
    public void setWallpaperButtonSetsTheChosenScreensAndClearsRestartState() throws Exception {
        // Each round moves to photo i, picks one tab of the set dialog and checks which screens
        // received a bitmap.
        ViewGroup viewer = openFromGrid();
        ViewPager pager = (ViewPager) viewer.getChildAt(0);
        ImageOverlayView overlay = (ImageOverlayView) viewer.getChildAt(1);
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(main.get()));
        // Tab 0 keeps the dialog's default, which sets both screens, as flags[2] expects.
        int[] tabs = {R.id.lock_screen, R.id.home_screen, 0};
        int[] flags = {FLAG_LOCK, FLAG_SYSTEM, FLAG_SYSTEM | FLAG_LOCK};
        for (int i = 0; i < tabs.length; i++) {
            pager.setCurrentItem(i);
            idle();
            ItemModel photo = overlay.getItemModel();
            // Clears recorded wallpapers so each round sees only its own bitmaps.
            ShadowWallpaperManager.reset();
            Dialog dialog = pressSet(overlay, tabs[i]);
            // While setting runs, the photo's URL, user name and link are saved for a restart and
            // the dialog's button is disabled.
            assertEquals(photo.getImgUrl(), restart().getString("saved_img_url", null));
            assertEquals(photo.getUserName(), restart().getString("saved_user_name", null));
            assertEquals(photo.getPixabayLink(), restart().getString("saved_pix_link", null));
            assertFalse(dialog.findViewById(R.id.btnTest).isEnabled());

            // When the success toast appears, the dialog has closed and the saved restart state is
            // gone.
            await(() -> "Wallpaper Set!".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(dialog.isShowing());
            assertFalse(restart().contains("saved_img_url"));
            // The home screen has a bitmap exactly when the flags include FLAG_SYSTEM, and the
            // lock screen when they include FLAG_LOCK; the lock tab, for example, leaves the home
            // screen empty.
            assertEquals((flags[i] & FLAG_SYSTEM) != 0, wallpapers.getBitmap(FLAG_SYSTEM) != null);
            assertEquals((flags[i] & FLAG_LOCK) != 0, wallpapers.getBitmap(FLAG_LOCK) != null);
        }
    }

    @Test
    public void imageThatFailsToDownloadReportsErrorAndEnablesTheButtonAgain() throws Exception {
        // The stub answers this favourite's URL with 404, so the download fails.
        new FavoritesDatabase(app()).addFavorite(new ItemModel(0, MISSING, "Gerd", "https://pixabay.com/photos/x-1/", 0));
        tapFavorite(openFavorites(), 0);
        Dialog dialog = pressSet(overlay(), R.id.home_screen);
        View progress = dialog.findViewById(R.id.progress_bar);
        // While the download is pending, the progress bar shows and the URL is saved.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(MISSING, restart().getString("saved_img_url", null));

        await(() -> "Error!".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the progress bar hides, the button works again, the dialog stays open, the
        // restart state is cleared and no wallpaper is set.
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(dialog.findViewById(R.id.btnTest).isEnabled());
        assertTrue(dialog.isShowing());
        assertFalse(restart().contains("saved_img_url"));
        assertNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(FLAG_SYSTEM));
    }

    @Test
    public void restartWhileSettingReopensTheViewerOnThatPhoto() throws Exception {
        ImageOverlayView overlay = (ImageOverlayView) openFromGrid().getChildAt(1);
        ItemModel photo = overlay.getItemModel();
        pressSet(overlay, R.id.lock_screen);
        assertEquals(photo.getImgUrl(), restart().getString("saved_img_url", null));

        // The activity starts again before the result posts (create() runs no posted task).
        Robolectric.buildActivity(MainActivity.class).create();
        // Creating the new MainActivity takes the restart state and reopens the viewer on the same
        // photo in a new overlay.
        assertFalse(restart().contains("saved_img_url"));
        assertNotSame(overlay, overlay());
        assertEquals(photo.getImgUrl(), overlay().getItemModel().getImgUrl());
        assertEquals(photo.getUserName(), overlay().getItemModel().getUserName());
        // The reopened heart shows the not-favourited icon.
        assertEquals(R.drawable.ic_favorite, heart(overlay()));
        // The setting work that was already running still finishes and sets the lock screen.
        await(() -> "Wallpaper Set!".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(FLAG_LOCK));
    }

    @Test
    public void restartWhileSettingFromFavoritesReopensTheViewerOverFavorites() throws Exception {
        FavoritesDatabase favorites = new FavoritesDatabase(app());
        for (int i = 0; i < 5; i++) {
            favorites.addFavorite(new ItemModel(0, "https://pixabay.com/get/" + (1001 + i) + ".png", "user" + i, "link" + i, 0));
        }
        tapFavorite(openFavorites(), 3);
        // Tab 0 keeps the default; the stored from_favorites flag records that the viewer was
        // opened from the favourites.
        pressSet(overlay(), 0);
        assertTrue(restart().getBoolean("from_favorites", false));

        // The app starts again before the result posts (create() runs no posted task): MainActivity
        // hands over to the favourites.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).create().get();
        // The restarted MainActivity starts HelperActivity with toWhere set to toFavorite instead
        // of reopening the viewer itself.
        Intent next = shadowOf(restarted).getNextStartedActivity();
        assertEquals("toFavorite", next.getStringExtra("toWhere"));
        // Creating that HelperActivity takes the restart state and reopens the viewer over all
        // five favourites, at photo 3.
        Robolectric.buildActivity(HelperActivity.class, next).create();
        assertFalse(restart().contains("saved_img_url"));
        ViewPager pager = (ViewPager) viewerRoot().getChildAt(0);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
        assertEquals("user3", overlay().getItemModel().getUserName());
        assertEquals(R.drawable.ic_favorited, heart(overlay()));
        // The reopened pager still pages through the favourites, so item 4 is user4.
        pager.setCurrentItem(4, false);
        assertEquals("user4", overlay().getItemModel().getUserName());
    }

    @Test
    public void shareOpensChooserWithFileProviderUriAndNothingOnFailure() throws Exception {
        // A bare AppCompatActivity hosts the overlay, so sharing is tested without the rest of the
        // app's screens.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImageOverlayView overlay = new ImageOverlayView(activity);
        activity.setContentView(overlay);
        overlay.setUrls(new ItemModel(0, IMG, "Gerd", "https://pixabay.com/photos/x-1001/", 0));
        idle();
        // Share downloads the image and starts a chooser around an ACTION_SEND of image/png. Its
        // stream is a content URI from the app's FileProvider that names a
        // wallpaper_share_<digits>.png file in the external cache directory.
        overlay.findViewById(R.id.id_share).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.mivorio.dev298725.app452200.fileprovider", uri.getAuthority());
        assertTrue(uri.getLastPathSegment().matches("wallpaper_share_\\d+\\.png"));
        assertTrue(new File(activity.getExternalCacheDir(), uri.getLastPathSegment()).isFile());

        // For a URL answered with 404, a wait dialog shows and then closes without any activity
        // being started.
        overlay.setUrls(new ItemModel(0, MISSING, "Gerd", "https://pixabay.com/photos/x-1/", 0));
        overlay.findViewById(R.id.id_share).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        await(() -> !wait.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** MainActivity's first grid with its first photo card tapped: the viewer's pager and overlay. */
    private ViewGroup openFromGrid() throws InterruptedException {
        // setup drives MainActivity to resumed; the grid is then found in the first page's
        // fragment by the tag FragmentPagerAdapter gives it.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView grid = main.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.myViewPager + ":0").getView().findViewById(R.id.recycler_id);
        // Waits until position 1 is bound to a photo card with its image view, then taps that
        // image.
        await(() -> grid.findViewHolderForAdapterPosition(1) != null
                && grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_id) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_id).performClick();
        idle();
        return viewerRoot();
    }

    private static HelperActivity openFavorites() {
        Intent intent = new Intent(app(), HelperActivity.class).putExtra("toWhere", "toFavorite");
        HelperActivity favorites = Robolectric.buildActivity(HelperActivity.class, intent).setup().get();
        idle();
        return favorites;
    }

    private static void tapFavorite(HelperActivity favorites, int position) {
        ((ItemViewHolder) favorites.recyclerView.findViewHolderForAdapterPosition(position)).image.performClick();
        idle();
    }

    /** The overlay's set-wallpaper button, a tab (0: the dialog's default), then the dialog's button. */
    private static Dialog pressSet(ImageOverlayView overlay, int tab) {
        overlay.findViewById(R.id.id_setWall).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (tab != 0) {
            TextView chosen = dialog.findViewById(tab);
            chosen.performClick();
            // The chosen tab is drawn in larger text than the both-screens tab.
            assertTrue(chosen.getTextSize() > ((TextView) dialog.findViewById(R.id.both_screen)).getTextSize());
        }
        // Toasts are reset so later waits see only the toast caused by this press.
        ShadowToast.reset();
        dialog.findViewById(R.id.btnTest).performClick();
        return dialog;
    }

    /** The viewer dialog's root holds the pager, then the overlay. */
    private static ViewGroup viewerRoot() {
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        return (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ImageOverlayView overlay() {
        return (ImageOverlayView) viewerRoot().getChildAt(1);
    }

    private static int heart(ImageOverlayView overlay) {
        return shadowOf(((ImageView) overlay.findViewById(R.id.id_fav)).getDrawable()).getCreatedFromResId();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences restart() {
        // Preferences file in which the viewer keeps the photo being set, so that a restart can
        // resume the work.
        return app().getSharedPreferences("WALLPAPER_RESTART_PREF", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, about 10 s in sleeps, running due main-looper tasks each time;
        // the final assertion fails the test if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
