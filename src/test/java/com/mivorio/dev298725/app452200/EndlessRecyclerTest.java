package com.mivorio.dev298725.app452200;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerTest {
    private int total, last;
    private final List<Integer> pages = new ArrayList<>();

    private final GridLayoutManager lm = new GridLayoutManager(RuntimeEnvironment.getApplication(), 2) {
        @Override public int getItemCount() { return total; }
        @Override public int findLastVisibleItemPosition() { return last; }
    };
    private final EndlessRecycler listener = new EndlessRecycler(lm) {
        @Override public void onLoadMore(int page, int totalItemsCount, RecyclerView view) { pages.add(page); }
    };

    private List<Integer> scroll(int newTotal, int newLast) {
        total = newTotal;
        last = newLast;
        listener.onScrolled(null, 0, 1);
        return pages;
    }

    @Test
    public void loadsOncePerGrowthAndResets() {
        assertEquals(List.of(), scroll(30, 20));      // 20 + 10 is not past 30
        assertEquals(List.of(1), scroll(30, 21));     // threshold crossed
        assertEquals(List.of(1), scroll(30, 29));     // waits until the count grows
        assertEquals(List.of(1, 2), scroll(40, 35));  // grew, near the end again
        listener.resetState();
        assertEquals(List.of(1, 2, 1), scroll(40, 35));
        assertEquals(List.of(1, 2, 1), scroll(20, 19));    // shrink to non-zero: page reset, still waiting
        assertEquals(List.of(1, 2, 1, 1), scroll(25, 24)); // grew: page counted again from the start
        assertEquals(List.of(1, 2, 1, 1), scroll(40, 10)); // grew, not near the end: no longer waiting
        assertEquals(List.of(1, 2, 1, 1), scroll(0, 0));   // emptied: waits instead of loading
        assertEquals(List.of(1, 2, 1, 1, 1), scroll(5, 4));
    }
}
