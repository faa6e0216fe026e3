/*
 * Shows a grid of Pixabay photos for one search, ordered either by latest or by popular depending
 * on the tab, with credit, ad, loading and error rows mixed in. onCreateView builds the list once;
 * setImages then either replays cached JSON for a page or fetches it with Volley, and both routes
 * end in setPhotos, which parses the hits and rebuilds or extends the list. New banner AdViews are
 * inserted into the same list, and they load one after another. myData backs the adapter, the span
 * lookup and every error path, so each change to it is followed by a notify call. The scroll
 * listener asks for the next page through the shared toPage counter, but only once canScoll has
 * been set by a successful parse.
 */
package com.mivorio.dev298725.app452200;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewImages extends Fragment {
    private View view;
    private Context mContext;
    private MainAdapter adapter;
    /**
     * Holds mixed row types: a CreditItem first, ItemModel photos, AdView banners, ErrorItem
     * messages and a trailing "Loading..." String that error paths look for and replace.
     */
    private List<Object> myData = new ArrayList<>();
    private RecyclerView recyclerView_new;
    /**
     * Cycles 1 to 10 across every photo, continuing across pages, to pick each item's colour.
     */
    private int colorFilterNew = 0;
    /**
     * Stays false until setPhotos parses a response without an exception; until then onLoadMore
     * does nothing.
     */
    private boolean canScoll = false;
    private String mySearch = "(christmas)(-girl)(-woman)(-family)(-baby)(-boy)";
    /**
     * List index where the next banner goes; Config.initialBreak resets it on page 1, and each
     * inserted ad advances it by Config.AdBreak, so later pages continue the spacing.
     */
    private int adPostion;
    private int toPage = 1;
    /**
     * True orders results by "latest", false by "popular".
     */
    private boolean isLatest = true;
    private EndlessRecycler scrollListener;
    /** One queue serves all of this fragment's requests; onDestroy stops it. */
    private RequestQueue queue;

    /**
     * The system uses this constructor when it recreates the fragment, and onAttach then restores
     * isLatest from the arguments.
     */
    public NewImages() {
    }

    /** The flag goes into the arguments too, so a fragment the system recreates keeps its tab. */
    NewImages(boolean isLatest) {
        this.isLatest = isLatest;
        Bundle args = new Bundle();
        args.putBoolean("isLatest", isLatest);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept, so a recreated view hierarchy reuses it instead of loading
        // the list again.
        if (view == null) {

            view = inflater.inflate(R.layout.fragments_layout, container, false);

            setUpRecyclerView(view);
        }

        return view;
    }

    private void setUpRecyclerView(View view) {
        recyclerView_new = view.findViewById(R.id.recycler_id);

        recyclerView_new.setHasFixedSize(false);

        // The credit row comes first and a "Loading..." row comes last until the first response
        // replaces them.
        myData.add(new CreditItem("https://pixabay.com"));

        myData.add("Loading...");

        final int spanCount = Config.spanCount(mContext);

        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, spanCount);

        // Photos take one cell and all other rows span the full width; with three spans, three
        // photos share a row while an ad fills a whole row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object recyclerViewItem = myData.get(position);

                if (recyclerViewItem instanceof ItemModel) {
                    return 1;
                }
                if (recyclerViewItem instanceof AdView || recyclerViewItem instanceof String || recyclerViewItem instanceof ErrorItem || recyclerViewItem instanceof CreditItem) {
                    return spanCount;
                }
                return 1;
            }
        });
        recyclerView_new.setLayoutManager(mLayoutManager);

        adapter = new MainAdapter(myData, mContext, recyclerView_new);
        recyclerView_new.setAdapter(adapter);

        // The page argument is ignored; toPage is this fragment's own counter and is reset to 1
        // whenever page 1 is loaded.
        scrollListener = new EndlessRecycler(mLayoutManager) {
            @Override
            public void onLoadMore(int page, final int totalItemsCount, final RecyclerView view) {
                if(canScoll) {
                    toPage++;
                    setImages(toPage, mySearch, false);
                }
            }

        };
        recyclerView_new.addOnScrollListener(scrollListener);
        String defaultWord = Config.G_String("DefaultWord", "(christmas)(-girl)(-woman)(-family)(-baby)(-boy)", mContext, "sharedpref");
        setImages(toPage, defaultWord, false);
    }

    /**
     * Loads page nPage of searchKey; with reset the list goes back to the credit and loading rows
     * first, so the old results disappear at once.
     */
    void setImages(int nPage, String searchKey, boolean reset) {
        mySearch = searchKey;

        boolean isCache;
        int savedPage;
        String CacheData;

        if (reset) {
            // AdViews are destroyed before the clear so removed banners release their resources.
            for (Object re : myData) {
                if (re instanceof AdView)
                    ((AdView) re).destroy();
            }
            myData.clear();

            myData.add(new CreditItem("https://pixabay.com"));

            myData.add("Loading...");

            adapter.notifyDataSetChanged();
        }

        String OrientationKey = Config.G_String("KeyOrientation", "all", mContext, "sharedpref");
        boolean SafeChecked = Config.G_Boolean("KeySafeMode", true, mContext, "sharedpref");
        // The cache is keyed by the search and the filters it was fetched with. The "has cache"
        // flag is keyed by those alone. The last page and the data also include the tab flag, e.g.
        // "KeySearchDatacatsalltrue2true" for "cats", all orientations, safe search, page 2, latest.
        final String cacheKey = searchKey + OrientationKey + SafeChecked;
        isCache = Config.G_Boolean("KeySearch" + cacheKey, false, mContext, "sharedCachePref");
        savedPage = Config.G_Int("KeyLastpage" + cacheKey + isLatest, -1, mContext, "sharedCachePref");
        CacheData = Config.G_String("KeySearchData" + cacheKey + nPage + isLatest, "null", mContext, "sharedCachePref");

        // Cached JSON is used only when the search has a cache flag, the saved last page is at
        // least nPage and the page's data is not "null"; it is passed with isCache false so it is
        // not stored again.
        if (isCache && savedPage >= nPage && !CacheData.equalsIgnoreCase("null")) {
            setPhotos(CacheData, nPage, searchKey, cacheKey, false);

        } else {

            if (Config.checkInternet(mContext)) {
                String go_order = "latest";

                if (!isLatest) {
                    go_order = "popular";
                }

                // Each request asks for 100 photos per page.
                final int perPage = 100;
                // Pages is final so the Volley callbacks report the page this request was made
                // for.
                final int Pages = nPage;

                final Map<String, String> urlMap = new HashMap<>();

                urlMap.put("key", "YOUR_PIXABAY_API_KEY");
                urlMap.put("order", go_order);
                urlMap.put("q", Uri.encode(searchKey));
                urlMap.put("page", String.valueOf(Pages));
                urlMap.put("per_page", String.valueOf(perPage));
                urlMap.put("orientation", OrientationKey);
                urlMap.put("image_type", "photo");
                urlMap.put("safesearch", String.valueOf(SafeChecked));
                urlMap.put("pretty", "false");
                urlMap.put("editors_choice", "false");
                urlMap.put("lang", "en");

                // This relies on HashMap.toString giving "{a=b, c=d}". That text becomes
                // "a=b&c=d". The search key is encoded, so its spaces, commas and ampersands stay
                // inside it.
                String mUrl = "https://pixabay.com/api/?" + urlMap.toString().replace(",", "&").replace("{", "").replace("}", "").replace(" ", "").trim();

                // The queue is created once, on the first network request.
                if (queue == null) queue = Volley.newRequestQueue(mContext);
                StringRequest request = new StringRequest(Request.Method.GET, mUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {
                                setPhotos(result, Pages, searchKey, cacheKey, true);

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Error handling

                                if (Pages == 1) {
                                    myData.clear();

                                    myData.add(new ErrorItem("Something went wrong",
                                            "Something went wrong. We are working on getting this fixed as soon as we can. Please check your internet connection or try again later.",
                                            R.drawable.ic_error, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL));
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (myData.size() > 0) {
                                        if (myData.get(myData.size() - 1) instanceof String) {

                                            myData.remove(myData.size() - 1);
                                            myData.add(new ErrorItem("",
                                                    "It appears that no more images to load.",
                                                    R.drawable.no_internet, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        });
                // Waits up to 60 seconds per attempt, with Volley's default retry count and
                // backoff.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        60000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                queue.add(request);

            } else {

                // Offline follows the same pattern: page 1 shows only the error, and later pages
                // replace the loading row.
                if (nPage == 1) {
                    myData.clear();

                    myData.add(new ErrorItem("No internet connection",
                            "You're offline. Check mobile data or Wi-Fi and try again.",
                            R.drawable.no_internet, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL));
                    adapter.notifyDataSetChanged();
                } else {
                    if (myData.get(myData.size() - 1) instanceof String) {
                        myData.remove(myData.size() - 1);
                        myData.add(new ErrorItem("No internet connection",
                                "You're offline. Check mobile data or Wi-Fi and try again.",
                                R.drawable.no_internet, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Parses a response with "total" and "hits". Page 1 rebuilds the list, and other pages append
     * to it. isCache true means the data came from the network and should be stored. Any exception
     * shows an error on page 1 and is only logged otherwise.
     */
    private void setPhotos(String data, int Pages, final String searchKey, String cacheKey, boolean isCache) {

        try {
            JSONObject jsonObject = new JSONObject(data);

            final int noResult = jsonObject.getInt("total");
            JSONArray mPhotos = jsonObject.getJSONArray("hits");

            if (Pages == 1) {
                // Restarting at 1 makes the next scroll request page 2.
                toPage = 1;

                adPostion = Config.initialBreak(mContext);

                for (Object re : myData) {
                    if (re instanceof AdView)
                        ((AdView) re).destroy();
                }

                // A total of zero shows the no-results message, then bumps toPage and requests the
                // next page of the same search.
                if (noResult == 0) {
                    Log.e("FATAL", "noResult: " + data + " Page:" + Pages);
                    myData.clear();

                    String noResultsFound = "Your search - <big><b>WEXPAOIEHFNGAUSODP</b></big> - did not match any results.<br>" +
                            "<br>" +
                            "Suggestions:<br>" +
                            "<br>" +
                            "&nbsp;&nbsp;&nbsp;●&nbsp;Make sure that all words are spelled correctly.<br>" +
                            "&nbsp;&nbsp;&nbsp;●&nbsp;Try different keywords.<br>" +
                            "&nbsp;&nbsp;&nbsp;●&nbsp;Try more general keywords.";
                    // The search key replaces the placeholder token inside the HTML message.
                    noResultsFound = noResultsFound.replace("WEXPAOIEHFNGAUSODP", searchKey);
                    myData.add(new ErrorItem("No results found",
                            noResultsFound,
                            R.drawable.ic_error, Gravity.START));
                    adapter.notifyDataSetChanged();
                    scrollListener.resetState();
                    this.toPage = this.toPage +1;
                    setImages(toPage, mySearch, false);
                } else {
                    myData.clear();

                        myData.add(new CreditItem("https://pixabay.com"));

                    for (int i = 0; i < mPhotos.length(); i++) {

                        // Starting from 0, photos get colours 1, 2, and so on up to 10, and then
                        // the count wraps back to 1.
                        if (colorFilterNew < 10) {
                            colorFilterNew++;
                        } else {
                            colorFilterNew = 1;
                        }

                        JSONObject photo_n = mPhotos.getJSONObject(i);

                        String aUrl_n = photo_n.getString("largeImageURL");
                        String aUserName = photo_n.getString("user");
                        String pageURL = photo_n.getString("pageURL");

                        myData.add(new ItemModel(0, aUrl_n, aUserName, pageURL, Config.getTheColor(colorFilterNew)));


                    }
                    // Stores three entries: the search's cache flag, the last page for this tab
                    // and the page's JSON under a key ending in the page and tab flag.
                    if (isCache && myData.size() > 0) {

                        Config.S_Boolean("KeySearch" + cacheKey, true, mContext, "sharedCachePref");
                        Config.S_Int("KeyLastpage" + cacheKey + isLatest, Pages, mContext, "sharedCachePref");
                        Config.S_String("KeySearchData" + cacheKey + Pages + isLatest, data, mContext, "sharedCachePref");

                    }
                    // Banners go in after the photos are added and before the loading row.
                    addBannerAds(adPostion);

                    // On the very first load canScoll is still false, so no loading row is
                    // appended that time.
                    if (canScoll) {
                        myData.add("Loading...");
                    }
                    adapter.notifyDataSetChanged();
                    // Jumps back to the top for a new result set and resets the endless listener
                    // so its counting starts over.
                    recyclerView_new.smoothScrollToPosition(0);
                    scrollListener.resetState();
                }
            } else {
                // An empty later page is skipped by requesting the page after it.
                if (mPhotos.length() == 0) {
                    Log.e("FATAL", "noResult: " + data + " Page:" + Pages);
                    this.toPage = this.toPage +1;
                    setImages(toPage, mySearch, false);
                } else {
                    // The trailing loading row and a leading error row are removed before
                    // appending, so new photos follow the previous ones directly.
                    if (myData.get(myData.size() - 1) instanceof String) {
                        myData.remove(myData.size() - 1);
                    }
                    if (myData.get(0) instanceof ErrorItem) {
                        myData.remove(0);
                    }

                    for (int i = 0; i < mPhotos.length(); i++) {

                        if (colorFilterNew < 10) {
                                colorFilterNew++;
                         } else {
                                colorFilterNew = 1;
                        }

                            JSONObject photo_n = mPhotos.getJSONObject(i);

                        String aUrl_n = photo_n.getString("largeImageURL");
                        String aUserName = photo_n.getString("user");
                        String pageURL = photo_n.getString("pageURL");

                        myData.add(new ItemModel(0, aUrl_n, aUserName, pageURL,Config.getTheColor(colorFilterNew)));

                    }

                    if (isCache) {
                        if (data != null) {
                            Config.S_Boolean("KeySearch" + cacheKey, true, mContext, "sharedCachePref");
                            Config.S_Int("KeyLastpage" +  cacheKey + isLatest, Pages, mContext, "sharedCachePref");
                            Config.S_String("KeySearchData" +  cacheKey + Pages + isLatest, data, mContext, "sharedCachePref");
                        } else {
                            Log.e("FATAL", " <" + Pages + "> ====>X DATA: Null");
                        }
                    }
                    addBannerAds(adPostion);

                    // The loading row goes back at the end to mark where the next page will
                    // appear.
                    myData.add("Loading...");
                    adapter.notifyDataSetChanged();

                }
            }
            // Reached only when parsing and list updates finished without an exception.
            canScoll = true;
        } catch (Exception e) {

            if (Pages == 1) {
                myData.clear();

                Config.setLog_e(e.toString(), 6, true);

                myData.add(new ErrorItem("Something went wrong",
                        "Something went wrong. We are working on getting this fixed as soon as we can. Please check your internet connection or try again later.",
                        R.drawable.ic_error, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL));
                adapter.notifyDataSetChanged();
            }
            Log.e("FATAL", " <" + Pages + "> ====> ERROR: " + e);
        }
    }

    @Override
    public void onAttach(Context mContext) {
        this.mContext = mContext;
        // isLatest is restored from the arguments before super.onAttach, so it is set before the
        // view is built.
        if (getArguments() != null) isLatest = getArguments().getBoolean("isLatest");
        super.onAttach(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue keeps queued requests from being processed after the fragment is
        // gone.
        if (queue != null) queue.stop();
    }



    /**
     * Converts the screen width to dp for an adaptive banner; 1080 pixels at density 2.625 gives
     * 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(mContext, adWidth);
    }

    /**
     * Inserts an AdView every AdBreak indexes, starting at adPostion, while the index is within
     * the list or at its end. With adPostion 6, a break of 10 and 25 rows, ads land at 6, 16 and
     * 26, and adPostion ends at 36.
     */
    private void addBannerAds(int startFrom) {
        for (int index = adPostion; index <= myData.size(); index += Config.AdBreak(mContext)) {

            AdSize adSize = getAdSize();

            // Create the adView.
            AdView adView = new AdView(mContext);
            adView.setAdSize(adSize);
            adView.setAdUnitId(getString(R.string.large_banner_id));
            adPostion += Config.AdBreak(mContext);
            myData.add(index, adView);

        }
        // Loading starts at the first new banner; each banner that loads then starts the one
        // AdBreak indexes after it.
        loadBannerAd(startFrom, myData);
    }

    private void loadBannerAd(int index, final List<Object> myData1) {
        AdView adView;
        // The chain ends at the end of the list or at an index that does not hold an AdView.
        if (index >= myData1.size()) {
            return;
        }

        Object item = myData1.get(index);
        if (!(item instanceof AdView)) {
            return;
        }

        final int index_destroy = index;
        adView = (AdView) item;
        AdListener adListener =
                new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // load the next banner once this one has loaded
                        loadBannerAd(index_destroy + Config.AdBreak(mContext), myData1);
                    }

                };
        adView.setAdListener(adListener);
        AdRequest adRequest;
        // When personalised ads are turned off, the request carries the "npa" extra set to "1" for
        // non-personalised ads.
        if (Config.G_Boolean("ADS_PERSONALIZED", true, mContext, "sharedpref")) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        adView.loadAd(adRequest);
    }


}
