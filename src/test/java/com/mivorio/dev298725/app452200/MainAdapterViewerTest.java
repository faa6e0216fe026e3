/*
 * Taps the second photo card in MainActivity's Popular grid to open the image viewer. It then
 * checks the viewer's paging and overlay, the grid scroll after closing, and the About dialog with
 * its Visit button. openViewerFromSecondCard reads the adapter's private mListData by reflection
 * and waits until more than 15 photos have loaded. It copies only the ItemModel rows into images
 * and finds the viewer's ViewPager and ImageOverlayView by walking the dialog's view tree; each
 * test calling it then uses those fields.
 */
package com.mivorio.dev298725.app452200;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivorio.dev298725.app452200.ImageViewer.ImageOverlayView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.pixabay.PixabayServer;

/** J6 (card tap opens the viewer) and J7 (overlay About) through MainActivity's grid. */
@RunWith(RobolectricTestRunner.class)
public class MainAdapterViewerTest {
    private MainActivity activity;
    private RecyclerView grid;
    private List<Object> rows;
    private final List<ItemModel> images = new ArrayList<>();
    private Dialog viewer;
    private ViewPager pager;
    private ImageOverlayView overlay;

    @Before
    public void setUp() {
        PixabayServer.start();
    }

    @Test
    public void cardOpensViewerAtItsImageSwipeUpdatesOverlayCloseScrollsGrid() throws Exception {
        openViewerFromSecondCard();
        // The viewer pages over images only, so its page count equals the photo count, and the
        // second card opens at page 1.
        assertEquals(images.size(), pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertSame(images.get(1), overlay.getItemModel());

        // An ad row lies between the first images and the later ones: positions count images only.
        int shown = images.size() - 3;
        pager.setCurrentItem(shown);
        idle();
        assertSame(images.get(shown), overlay.getItemModel());

        LinearLayoutManager layout = (LinearLayoutManager) grid.getLayoutManager();
        // The target is the row just after the shown image's position in rows, which also holds
        // the non-image rows. Before the viewer closes, the grid must not yet reach it.
        int target = rows.indexOf(images.get(shown)) + 1;
        assertTrue(layout.findLastVisibleItemPosition() < target);
        viewer.dismiss();
        // After dismiss, the grid must scroll so that position target is visible or passed. Three
        // seconds of looper time lets that scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(layout.findLastVisibleItemPosition() >= target);
    }

    @Test
    public void aboutShowsPhotographerAndVisitOpensPage() throws Exception {
        openViewerFromSecondCard();
        ItemModel item = images.get(1);
        // The overlay's About button opens an AlertDialog whose title and message name the current
        // item's photographer.
        overlay.findViewById(R.id.id_about).performClick();
        idle();
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo by " + item.getUserName(),
                ((TextView) about.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("You can show more photos by " + item.getUserName() + " at Pixabay profile.",
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        // The positive button must start ACTION_VIEW on the item's Pixabay link.
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent visit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals(item.getPixabayLink(), visit.getDataString());
    }

    @SuppressWarnings("unchecked")
    private void openViewerFromSecondCard() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager tabs = activity.findViewById(R.id.myViewPager);
        // The page fragment is found by the pager tag "android:switcher:<pager id>:<position>",
        // using the pager's current item.
        grid = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.myViewPager + ":" + tabs.getCurrentItem())
                .getView().findViewById(R.id.recycler_id);
        Field data = MainAdapter.class.getDeclaredField("mListData");
        data.setAccessible(true);
        rows = (List<Object>) data.get(grid.getAdapter());
        // Pages load off the main thread, so the test polls. More than 15 photos lets a later test
        // page to the third-last image, far down the grid.
        await(() -> rows.stream().filter(o -> o instanceof ItemModel).count() > 15);
        for (Object row : rows) if (row instanceof ItemModel) images.add((ItemModel) row);
        int card = rows.indexOf(images.get(1));
        // Scrolling to the card and draining the looper lays the card out, so a view holder exists
        // to click.
        grid.scrollToPosition(card);
        idle();
        grid.findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.image_id).performClick();
        idle();
        viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        pager = find(viewer.getWindow().getDecorView(), ViewPager.class);
        overlay = find(viewer.getWindow().getDecorView(), ImageOverlayView.class);
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match of the type, or null if none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times, draining the main looper and then sleeping 50 ms, so about 10 seconds
     * of wall time for background responses. It fails with an assertion if the condition still
     * does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
