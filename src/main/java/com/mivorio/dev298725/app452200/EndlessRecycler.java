package com.mivorio.dev298725.app452200;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once the last visible position comes within visibleThreshold of the item count,
 * then waits for the count to grow.
 */
public abstract class EndlessRecycler extends RecyclerView.OnScrollListener {

    RecyclerView.LayoutManager mLayoutManager;

    public EndlessRecycler(GridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }


    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 10;
    // Sets the starting page index
    private int startingPageIndex = 0;
    // The current offset index of data you have loaded
    private int currentPage = 0;


    /**
     * Returns the highest value in the array.
     */
    public int getLastVisibleItem(int[] into) {
        // An empty array returns 0.
        int lastVisibleItem = 0;
        for (int i = 0; i < into.length; i++) {
            if (i == 0) {
                lastVisibleItem = into[i];
            } else if (into[i] > lastVisibleItem)
                lastVisibleItem = into[i];
        }
        return lastVisibleItem;
    }

    /**
     * Triggered only when new data needs to be appended to the list
     * Add whatever code is needed to append new items to the bottom of the list
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = 0;
        int totalItemCount = mLayoutManager.getItemCount();

        // Only GridLayoutManager is read. For anything else the position stays 0.
        if (mLayoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }

        // If the total item count is lower than the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // loading is reset only when the list empties. A shrink to a non-zero size keeps the
            // current flag.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // This stays true until the count grows. A load that adds nothing blocks further calls
            // until resetState or a shrink to zero.
            loading = true;
        }
    }

    // Call this method whenever performing new searches
    public void resetState() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }
}
