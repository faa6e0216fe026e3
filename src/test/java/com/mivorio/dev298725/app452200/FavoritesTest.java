/*
 * Drives the favourites screen of HelperActivity under Robolectric against a local Pixabay stub
 * server that is started before each test. Helpers fill FavoritesDatabase, set the shadowed
 * network state and open the screen with toWhere set to toFavorite. They also advance the main
 * looper and reach into the viewer dialog for its pager and overlay. The first test covers the
 * empty and offline message rows and the grid with its banners. The second covers the viewer,
 * toggling a favourite, saving the scroll position on pause, and the new activity after a
 * favourite is removed.
 */
package com.mivorio.dev298725.app452200;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import app.ui.gallery.BannerAdListener;
import app.ui.gallery.ErrorViewHolder;
import app.ui.gallery.FavoritesDatabase;
import app.ui.gallery.ItemViewHolder;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mivorio.dev298725.app452200.ImageViewer.ImageOverlayView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.pixabay.PixabayServer;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Before
    public void setUp() {
        PixabayServer.start();
    }

    @After
    public void tearDown() {
        // One test turns ad fill on; switching it off after every test keeps later tests from
        // getting filled banners.
        MobileAds.setFillForTesting(false);
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private static String url(int i) {
        // Index i maps to a predictable stub URL, starting at 1001.png, which later assertions
        // compare against.
        return "https://pixabay.com/get/" + (1001 + i) + ".png";
    }

    private static void addFavs(int n) {
        FavoritesDatabase db = new FavoritesDatabase(ctx());
        // Each favourite's user name and link end with its index, so assertions can tell which
        // favourite a grid cell or the viewer shows.
        for (int i = 0; i < n; i++) db.addFavorite(new ItemModel(0, url(i), "user" + i, "link" + i, 0));
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by the given milliseconds and runs tasks that fall
        // due, such as delayed banner loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ActivityController<HelperActivity> favScreen(Intent intent) {
        // Without an intent it opens the favourites screen; setup takes the activity through
        // create, start and resume, and the following 100 ms of looper time let posted work run.
        ActivityController<HelperActivity> c = Robolectric.buildActivity(HelperActivity.class,
                intent != null ? intent : new Intent(ctx(), HelperActivity.class).putExtra("toWhere", "toFavorite")).setup();
        idle(100);
        return c;
    }

    private static RecyclerView.ViewHolder holder(HelperActivity a, int pos) {
        return a.recyclerView.findViewHolderForAdapterPosition(pos);
    }

    private static GridLayoutManager grid(HelperActivity a) {
        return (GridLayoutManager) a.recyclerView.getLayoutManager();
    }

    private static String rowTitle(HelperActivity a) {
        // Requires a single list entry, a message row held by an ErrorViewHolder, and returns its
        // title text.
        assertEquals(1, a.items.size());
        return ((ErrorViewHolder) holder(a, 0)).errorTitle.getText().toString();
    }

    private static SharedPreferences restart() {
        return ctx().getSharedPreferences("WALLPAPER_RESTART_PREF", Context.MODE_PRIVATE);
    }

    private static void setNetwork(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types get the same state, so the app sees itself fully online or fully
        // offline; the detailed state is looked up by the state's own name, which exists for
        // CONNECTED and DISCONNECTED.
        for (int type = 0; type < 2; type++) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
        }
    }

    /** The viewer dialog's root holds the pager, then the overlay. */
    private static ViewGroup viewerRoot() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ViewPager pager() {
        return (ViewPager) viewerRoot().getChildAt(0);
    }

    private static ImageOverlayView overlay() {
        return (ImageOverlayView) viewerRoot().getChildAt(1);
    }

    private static int heart(ImageOverlayView o) {
        // Returns the resource id the heart icon's drawable was created from, for comparison with
        // ic_favorited or ic_favorite.
        return shadowOf(((ImageView) o.findViewById(R.id.id_fav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favoritesScreenEmptyOfflineAndGridWithChainedBanners() {
        // With an empty database the screen shows one message row instead of a grid.
        assertEquals("No favorite photos", rowTitle(favScreen(null).get()));
        addFavs(20);
        setNetwork(NetworkInfo.State.DISCONNECTED);
        // With 20 favourites but no network, the offline message row replaces the grid.
        assertEquals("No internet connection", rowTitle(favScreen(null).get()));
        setNetwork(NetworkInfo.State.CONNECTED);
        MobileAds.setFillForTesting(true);
        HelperActivity a = favScreen(null).get();
        assertEquals("Favorites", ((TextView) a.findViewById(R.id.mytitle_id)).getText().toString());
        // 20 images; banners at AdBreak-1 = 10, then every AdBreak = 11 (21 is appended at the end)
        assertEquals(22, a.items.size());
        GridLayoutManager.SpanSizeLookup spans = grid(a).getSpanSizeLookup();
        int k = 0;
        for (int i = 0; i < a.items.size(); i++) {
            Object item = a.items.get(i);
            assertEquals("banner at " + i, i == 10 || i == 21, item instanceof AdView);
            // Banners take a span of 2 and photo cards a span of 1.
            assertEquals(item instanceof AdView ? 2 : 1, spans.getSpanSize(i));
            if (item instanceof ItemModel) {
                assertEquals(url(k), ((ItemModel) item).getImgUrl());
                // Card colours cycle by photo index: photo k gets colour k % 10 + 1, so photo 10
                // wraps back to colour 1.
                assertEquals(Config.getTheColor(k % 10 + 1), ((ItemModel) item).getColor());
                k++;
            }
        }
        ItemViewHolder card = (ItemViewHolder) holder(a, 1);
        // Position 1 holds photo k = 1, whose colour index is 2, so its card background is
        // cardback2.
        assertEquals(ctx().getColor(R.color.cardback2), card.card.getCardBackgroundColor().getDefaultColor());
        // The first banner loads after 3 s; its load starts the next slot.
        AdView first = (AdView) a.items.get(10);
        AdView second = (AdView) a.items.get(21);
        // No listener is attached to the first banner before its delay.
        assertNull(first.getAdListener());
        idle(3000);
        // After 3 s the first banner's BannerAdListener records its list index 10, and the banner
        // at 21 already has its own listener.
        assertEquals(10, ((BannerAdListener) first.getAdListener()).index);
        assertEquals(21, ((BannerAdListener) second.getAdListener()).index);
    }

    @Test
    public void tapOpensViewerOnFavoriteHeartTogglesCloseScrollsAndPauseSaves() {
        addFavs(12);
        ActivityController<HelperActivity> c = favScreen(null);
        HelperActivity a = c.get();
        ((ItemViewHolder) holder(a, 1)).image.performClick();
        ViewPager pager = pager();
        ImageOverlayView o = overlay();
        // The pager holds photos without banners. Grid position 1 and pager item 1 are both user1,
        // but past the banner at 10 the pager index is one lower than the grid position.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("user1", o.getItemModel().getUserName());
        // Every item on this screen is a favourite, so the heart opens filled.
        assertEquals(R.drawable.ic_favorited, heart(o));
        pager.setCurrentItem(11, false); // the last favourite, grid position 12 (banner at 10)
        assertEquals(url(11), o.getItemModel().getImgUrl());
        View fav = o.findViewById(R.id.id_fav);
        FavoritesDatabase db = new FavoritesDatabase(a);
        // The first tap removes the favourite from the database and empties the heart; the second
        // tap adds it back.
        fav.performClick();
        assertFalse(db.isFavorite(url(11)));
        assertEquals(R.drawable.ic_favorite, heart(o));
        fav.performClick();
        assertTrue(db.isFavorite(url(11)));
        // The re-added favourite sits at index 11, the end of the 12-item list.
        assertEquals("user11", db.getFavorites().get(11).getUserName());
        assertEquals(R.drawable.ic_favorited, heart(o));
        ShadowDialog.getLatestDialog().dismiss();
        // Once the dialog closes and 2 s of looper time pass, the grid has scrolled so that
        // position 12, the photo last shown, is the last visible item.
        idle(2000);
        assertEquals(12, grid(a).findLastVisibleItemPosition());
        int firstShown = grid(a).findFirstVisibleItemPosition();
        assertTrue(firstShown > 0);
        // Pausing stores the first visible position under fav_scroll_pos in
        // WALLPAPER_RESTART_PREF.
        c.pause();
        assertEquals(firstShown, restart().getInt("fav_scroll_pos", -1));
        // A heart removed in the viewer is gone from the grid once the viewer closes.
        c.resume();
        ((ItemViewHolder) holder(a, 12)).image.performClick();
        // Removing the heart in the viewer and then closing it leaves the controller holding a new
        // activity, whose list has 12 entries, one photo fewer.
        overlay().findViewById(R.id.id_fav).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        idle(100);
        assertTrue(c.get() != a);
        assertEquals(12, c.get().items.size());
    }
}
