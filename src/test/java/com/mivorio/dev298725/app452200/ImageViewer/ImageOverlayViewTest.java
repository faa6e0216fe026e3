package com.mivorio.dev298725.app452200.ImageViewer;

import static android.app.WallpaperManager.FLAG_LOCK;
import static android.app.WallpaperManager.FLAG_SYSTEM;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.canhub.cropper.CropImageView;
import com.mivorio.dev298725.app452200.ItemModel;
import com.mivorio.dev298725.app452200.R;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import stub.pixabay.PixabayServer;

/** J8 crop flow, J9 download flow, J10 share, on an overlay laid out in an activity. */
@RunWith(RobolectricTestRunner.class)
public class ImageOverlayViewTest {
    private static final String IMG = "https://pixabay.com/get/1001.png"; // 96x64 on the stand-in
    private static final String MISSING = "https://pixabay.com/get/999999.png"; // 404
    private AppCompatActivity activity;
    private ImageOverlayView overlay;
    private ShadowWallpaperManager wallpapers;
    private SharedPreferences restart;

    @Before
    public void setUp() {
        PixabayServer.start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        overlay = new ImageOverlayView(activity);
        activity.setContentView(overlay);
        overlay.setUrls(new ItemModel(0, IMG, "Gerd", "https://pixabay.com/photos/x-1001/", 0));
        wallpapers = shadowOf(WallpaperManager.getInstance(activity));
        restart = activity.getSharedPreferences("WALLPAPER_RESTART_PREF", 0);
        idle();
    }

    @Test
    public void cropOkSetsWallpaperForEachChoice() throws Exception {
        cropAndSet(R.id.lock_screen);
        Bitmap lock = wallpapers.getBitmap(FLAG_LOCK);
        assertNotNull(lock);
        assertNull(wallpapers.getBitmap(FLAG_SYSTEM));

        cropAndSet(R.id.home_screen);
        Bitmap home = wallpapers.getBitmap(FLAG_SYSTEM);
        assertNotNull(home);
        assertSame(lock, wallpapers.getBitmap(FLAG_LOCK));

        cropAndSet(0); // a new crop dialog starts on "both"
        assertNotSame(home, wallpapers.getBitmap(FLAG_SYSTEM));
        assertSame(wallpapers.getBitmap(FLAG_SYSTEM), wallpapers.getBitmap(FLAG_LOCK));
    }

    @Test
    public void downloadFlowSetsWallpaperForTabTargetAndClearsRestartState() throws Exception {
        overlay.setFullImageList(Arrays.asList(IMG, MISSING));
        overlay.setCurrentScrollPosition(7);
        Dialog dialog = cropDialog();
        TextView[] tabs = {dialog.findViewById(R.id.home_screen), dialog.findViewById(R.id.lock_screen),
                dialog.findViewById(R.id.both_screen)};
        int[] flags = {FLAG_SYSTEM, FLAG_LOCK, FLAG_SYSTEM | FLAG_LOCK};
        for (int mode = 0; mode < 3; mode++) {
            new TabModeClickListener(overlay, tabs[0], tabs[1], tabs[2], mode).onClick(null);
            assertTrue(tabs[mode].getTextSize() > tabs[(mode + 1) % 3].getTextSize());
            ShadowWallpaperManager.reset();
            ShadowToast.reset();
            dialog.show();

            new ActionClickListener(0, overlay, dialog).onClick(null);
            assertEquals(IMG, restart.getString("saved_img_url", null));
            assertEquals(IMG + "###" + MISSING, restart.getString("saved_img_list", null));
            assertEquals("Gerd", restart.getString("saved_user_name", null));
            assertEquals(7, restart.getInt("forced_scroll_pos", -1));
            assertFalse(dialog.findViewById(R.id.btnTest).isEnabled());

            await(() -> "Wallpaper Set!".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(dialog.isShowing());
            assertFalse(restart.contains("saved_img_url"));
            Bitmap set = wallpapers.getBitmap((flags[mode] & FLAG_SYSTEM) != 0 ? FLAG_SYSTEM : FLAG_LOCK);
            assertEquals(96, set.getWidth());
            assertEquals((flags[mode] & FLAG_SYSTEM) != 0, wallpapers.getBitmap(FLAG_SYSTEM) != null);
            assertEquals((flags[mode] & FLAG_LOCK) != 0, wallpapers.getBitmap(FLAG_LOCK) != null);
        }
    }

    @Test
    public void downloadFlowReportsMissingImage() throws Exception {
        overlay.setUrls(new ItemModel(0, MISSING, "Gerd", "https://pixabay.com/photos/x-1/", 0));
        Dialog dialog = cropDialog();
        View progress = dialog.findViewById(R.id.progress_bar);
        new ActionClickListener(0, overlay, dialog).onClick(null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(MISSING, restart.getString("saved_img_url", null));

        await(() -> "Error!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(dialog.findViewById(R.id.btnTest).isEnabled());
        assertTrue(dialog.isShowing());
        assertFalse(restart.contains("saved_img_url"));
        assertNull(wallpapers.getBitmap(FLAG_SYSTEM));
    }

    @Test
    public void shareOpensChooserWithFileProviderUriAndNothingOnFailure() throws Exception {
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

        overlay.setUrls(new ItemModel(0, MISSING, "Gerd", "https://pixabay.com/photos/x-1/", 0));
        overlay.findViewById(R.id.id_share).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        await(() -> !wait.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void cropAndSet(int choice) throws InterruptedException {
        overlay.findViewById(R.id.id_setWall).performClick();
        Dialog crop = ShadowDialog.getLatestDialog();
        CropImageView image = crop.findViewById(R.id.cropImageView);
        await(() -> image.getCroppedImage() != null);
        if (choice != 0) crop.findViewById(choice).performClick();
        ShadowToast.reset();
        crop.findViewById(R.id.btnTest).performClick();
        await(() -> "Wallpaper Set!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(crop.isShowing());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Set as Wallpaper", ((TextView) done.findViewById(R.id.alertTitle)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // no interstitial loaded: only logs
        idle();
        assertFalse(done.isShowing());
    }

    private Dialog cropDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.crop_layout);
        dialog.show();
        return dialog;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
