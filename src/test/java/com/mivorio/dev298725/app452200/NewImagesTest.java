/*
 * Checks how MainActivity's Popular tab fills its grid from the local PixabayServer and from the
 * "sharedCachePref" cache. It covers row types and span sizes, card colours, caching per
 * safe-search mode, multi-word search, request queues, error rows and the credit row. Each test
 * writes preferences first, starts a fresh activity, finds the tab-0 grid by its fragment tag, and
 * polls with await while responses arrive. Rows are checked by creating and binding view holders
 * directly through the adapter, so they need not be on screen.
 */
package com.mivorio.dev298725.app452200;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.pixabay.PixabayServer;

@RunWith(RobolectricTestRunner.class)
public class NewImagesTest {
    /**
     * The default search expression, in the form it takes inside the cache keys.
     */
    private static final String DEF = "(christmas)(-girl)(-woman)(-family)(-baby)(-boy)";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PixabayServer.start();
    }

    @Test
    public void firstPageShowsCreditCardsBannersAndIsCached() {
        RecyclerView rv = popularGrid();
        RecyclerView.Adapter<?> a = rv.getAdapter();
        await(() -> a.getItemCount() > 2);
        // credit + 22 hits + banners at 11 and 22 (initialBreak 11, AdBreak 11); no footer on page 1
        assertEquals(25, a.getItemCount());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) rv.getLayoutManager()).getSpanSizeLookup();
        int photos = 0;
        for (int p = 0; p < 25; p++) {
            int type = a.getItemViewType(p);
            // Type 3 is the credit row at 0, type 2 the banners at 11 and 22, and type 1 each
            // photo. Credit and banners span two columns; photos span one.
            assertEquals("row " + p, p == 0 ? 3 : p == 11 || p == 22 ? 2 : 1, type);
            assertEquals(type == 1 ? 1 : 2, spans.getSpanSize(p));
            if (type == 1) {
                CardView card = row(rv, p).findViewById(R.id.myCard);
                // Card colours cycle through ten: photo n (counting from 0) gets
                // Config.getTheColor(n % 10 + 1). For example, the eleventh photo, n = 10, takes
                // colour 1 again.
                assertEquals(ctx.getColor(Config.getTheColor(photos++ % 10 + 1)), card.getCardBackgroundColor().getDefaultColor());
            }
        }
        // Page 1 is stored under KeySearchData + search + "alltrue" + page + "false" and must hold
        // a hits array.
        assertTrue(ctx.getSharedPreferences("sharedCachePref", 0).getString("KeySearchData" + DEF + "alltrue1false", "").contains("\"hits\""));

        // With safe search off the same search is fetched again, not read from the safe cache:
        // credit + 24 hits (two unsafe ones more) + banners at 11 and 22.
        ctx.getSharedPreferences("sharedpref", 0).edit().putBoolean("KeySafeMode", false).commit();
        RecyclerView unsafe = popularGrid();
        await(() -> unsafe.getAdapter().getItemCount() > 2);
        assertEquals(27, unsafe.getAdapter().getItemCount());
    }

    @Test
    public void searchWithSpacesMatchesEveryWord() {
        pref("DefaultWord", "snow winter");
        RecyclerView.Adapter<?> a = popularGrid().getAdapter();
        // Any count other than 2 means the page has been answered, whether with photos or with an
        // error row.
        await(() -> a.getItemCount() != 2);
        assertEquals(3, a.getItemCount()); // credit + the two photos tagged both snow and winter
    }

    @Test
    public void popularTabStaysPopularWhenRecreated() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate() destroys and rebuilds the activity. The rebuilt tab 0 must still sort by
        // popularity, so the first photo after the credit row is checked.
        controller.recreate();
        RecyclerView rv = grid(controller.get());
        await(() -> rv.getAdapter().getItemCount() > 2);
        Field data = MainAdapter.class.getDeclaredField("mListData");
        data.setAccessible(true);
        // the most liked photo, not the newest (1019)
        assertEquals("https://pixabay.com/get/1007.png", ((ItemModel) ((List<?>) data.get(rv.getAdapter())).get(1)).getImgUrl());
    }

    @Test
    public void eachTabKeepsOneRequestQueueAcrossPages() {
        // Threads that already exist are recorded so that only NetworkDispatcher threads started
        // by this activity are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        pref("DefaultWord", "zzzznomatch"); // no hits on page 1, so each tab asks for page 2 as well
        errorRow();
        long started = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher && !before.contains(t)).count();
        assertEquals(8, started); // one queue of four network threads per tab
    }

    @Test
    public void cachedPagesAppendThenFailedNetworkPageEndsList() {
        // Each cache call overwrites KeyLastpage, so it ends at 3. Pages 1 and 2 give five photos,
        // page 3 is empty, and the server's error for page 4 ends the list.
        cache(DEF, 1, "{\"total\":999,\"hits\":[" + hit("Cached1") + "," + hit("Cached2") + "," + hit("Cached3") + "]}");
        cache(DEF, 2, "{\"total\":999,\"hits\":[" + hit("Cached4") + "," + hit("Cached5") + "]}");
        cache(DEF, 3, "{\"total\":999,\"hits\":[]}"); // empty page: skipped, page 4 asked from the server (400)
        RecyclerView rv = popularGrid();
        RecyclerView.Adapter<?> a = rv.getAdapter();
        // 1 credit row + 5 cached photos + 1 error row (type 4) at position 6 gives 7 rows. No
        // banner appears, since the first one would fall at 11.
        await(() -> a.getItemCount() == 7 && a.getItemViewType(6) == 4);
        rv.scrollToPosition(6);
        for (int p = 1; p <= 5; p++) assertEquals(1, a.getItemViewType(p));
        assertEquals("It appears that no more images to load.", text(row(rv, 6), R.id.id_error_hint));
    }

    @Test
    public void pageOneErrorsShowTheirRows() {
        // A 101-character search word must give the "Something went wrong" row.
        pref("DefaultWord", "a".repeat(101));
        assertEquals("Something went wrong", text(errorRow(), R.id.id_error_title));

        pref("DefaultWord", "zzzznomatch");
        View noMatch = errorRow();
        assertEquals("No results found", text(noMatch, R.id.id_error_title));
        TextView hint = noMatch.findViewById(R.id.id_error_hint);
        assertTrue(hint.getText().toString().contains("Your search - zzzznomatch - did not"));
        // Masking with RELATIVE_HORIZONTAL_GRAVITY_MASK keeps only the horizontal part, which for
        // the no-match hint must be START.
        assertEquals(Gravity.START, hint.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);

        pref("DefaultWord", "cats");
        // A cached page of malformed JSON also gives the generic error, this time with a centred
        // hint.
        cache("cats", 1, "{not json");
        View bad = errorRow();
        assertEquals("Something went wrong", text(bad, R.id.id_error_title));
        assertEquals(Gravity.CENTER, ((TextView) bad.findViewById(R.id.id_error_hint)).getGravity());

        pref("DefaultWord", "dogs");
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        // Both mobile (0) and Wi-Fi (1) are marked disconnected, so the page reports no
        // connection.
        for (int type = 0; type <= 1; type++) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertEquals("No internet connection", text(errorRow(), R.id.id_error_title));
    }

    @Test
    public void creditRowOpensPixabay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(grid(activity), 0).findViewById(R.id.credit_img).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Config.BannerLink, started.getDataString());
    }

    private RecyclerView popularGrid() {
        return grid(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private RecyclerView grid(MainActivity activity) {
        String tag = "android:switcher:" + R.id.myViewPager + ":0"; // tab 0, Popular = NewImages(false)
        return activity.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(R.id.recycler_id);
    }

    /** Starts MainActivity and returns the bound first row once it is an error row. */
    private View errorRow() {
        RecyclerView rv = popularGrid();
        await(() -> rv.getAdapter().getItemViewType(0) == 4);
        return row(rv, 0);
    }

    /** Creates and binds the row at p through the app's adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView rv, int p) {
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(p));
        a.bindViewHolder(h, p);
        return h.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String hit(String user) {
        return "{\"largeImageURL\":\"https://pixabay.com/get/1001.png\",\"user\":\"" + user + "\",\"pageURL\":\"https://pixabay.com/x/\"}";
    }

    /** Caches a page of the search as fetched with the default filters (all orientations, safe search). */
    private void cache(String search, int page, String json) {
        // The key parts match the default filters. For page 1 of DEF this builds KeySearchData +
        // DEF + "alltrue1false", the same key the first test reads.
        String q = search + "alltrue";
        ctx.getSharedPreferences("sharedCachePref", 0).edit().putBoolean("KeySearch" + q, true)
                .putInt("KeyLastpage" + q + false, page).putString("KeySearchData" + q + page + false, json).commit();
    }

    private void pref(String key, String value) {
        ctx.getSharedPreferences("sharedpref", 0).edit().putString(key, value).commit();
    }

    /**
     * Polls up to 200 times. Each round advances the main looper by 50 ms and sleeps 50 ms of real
     * time for the network threads, about 10 seconds in all.
     */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }
}
