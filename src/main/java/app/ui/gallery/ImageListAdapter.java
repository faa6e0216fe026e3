package app.ui.gallery;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev298725.app452200.HelperActivity;
import com.mivorio.dev298725.app452200.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.aq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import v1.v0_2;
import v1.y_2;

/**
 * One list mixes image, ad, error and loading rows, and each row's type comes from its item's
 * runtime class.
 */
public final class ImageListAdapter extends y_2 {

    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_AD = 2;
    private static final int TYPE_CREDIT = 3;
    private static final int TYPE_FOOTER = 4;
    private static final int TYPE_LOADING = 0;

    public final List items;
    public final Context context;
    public final RecyclerView recyclerView;
    public final int pageSize = 10;
    public int currentPage = 0;
    public aq mInterstitialAd;

    public com.mivorio.dev298725.app452200.ImageViewer.ViewerCallback viewerCallback;

    /**
     * Returns the first ImageItem whose url equals imageUrl, or -1 if there is none. Other row
     * kinds are skipped but still counted, so the result indexes items directly.
     */
    public static int indexOfImage(ImageListAdapter adapter, String imageUrl) {
        List items = adapter.items;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ImageItem && ((ImageItem) items.get(i)).url.equals(imageUrl)) {
                return i;
            }
        }

        return -1;
    }
    public com.mivorio.dev298725.app452200.ImageViewer.ViewerListener viewerListener;
    public f8.a_2 reviewManagerHelper;
    public int adCounter = 0;

    /**
     * Both constructors start an interstitial load and a review request at once, so every new
     * adapter triggers both.
     */
    public ImageListAdapter(ArrayList friends, Context context, RecyclerView recyclerView) {
        this.fromHelperActivity = false;
        this.items = friends;
        this.context = context;
        this.recyclerView = recyclerView;
        loadInterstitial();
        requestReview();
    }
    public ImageListAdapter(ArrayList friends, HelperActivity helperActivity, RecyclerView recyclerView) {
        this.items = friends;
        this.context = helperActivity;
        this.recyclerView = recyclerView;
        this.fromHelperActivity= true;
         loadInterstitial();
        requestReview();
    }
    @Override
    public int c(int position) {
        Object item = items.get(position);
        if (item instanceof ImageItem) {
            return TYPE_IMAGE;
        } else if (item instanceof e5.i) {
            return TYPE_AD;

        } else if (item instanceof ErrorItem) {
            return TYPE_FOOTER;

        }
        return TYPE_LOADING;
    }

    @Override
    public long b(int position) {
        // Rows have no stable ids.
        return RecyclerView.NO_ID;
    }

    @Override
    public void g(v0_2 holder) {
        holder.a.clearFocus();
    }

    @Override
    public v0_2 f(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        v0_2 holder;
        View view;
        switch (viewType) {
            case TYPE_IMAGE:
                // The inflated view is not attached here, because the list attaches it itself and
                // attaching it twice would fail.
                view = inflater.inflate(R.layout.item_layout, parent, false);
                holder = new ItemViewHolder(view);
                break;

            case TYPE_AD:
                view = inflater.inflate(R.layout.item_ad, parent, false);
                holder = new AdViewHolder(view);
                break;
            case TYPE_FOOTER:
                view = inflater.inflate(R.layout.error_item, parent, false);
                holder = new ErrorViewHolder(view);
                break;
            case TYPE_CREDIT:
                view = inflater.inflate(R.layout.credit_layout, parent, false);
                holder = new CreditViewHolder(this,view);
                break;


            // Any view type not matched above gets the loading layout.
            default:
                view = inflater.inflate(R.layout.loading_layout, parent, false);
                holder = new LoadingViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public int a() {
        return items.size();
    }
    public a0.i reviewManager;

    @Override
    public void e(v0_2 holder, int position) {
        switch (holder.f) {
            case TYPE_IMAGE:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                SimpleDraweeView imageView = itemViewHolder.image;
                ImageItem image = (ImageItem) items.get(position);
                final String imageUrl = image.url;
                // colorRes is a color resource id, resolved again on every bind.
                itemViewHolder.card.setCardBackgroundColor(context.getResources().getColor(image.colorRes));
                imageView.setImageURI(Uri.parse(imageUrl));
                // The listener carries this row's url, so a tap acts on the image shown rather
                // than on a recycled one.
                imageView.setOnClickListener(new com.mivorio.dev298725.app452200.ImageViewer.ActionClickListener(1, this, imageUrl));

                break;

            case TYPE_AD:
                AdViewHolder adHolder = (AdViewHolder) holder;
                e5.i adView = (e5.i) items.get(position);
                // A recycled card may still hold an earlier ad, so it is emptied first. The ad
                // view is then detached from any old parent, since a view with a parent cannot be
                // added again.
                ViewGroup adCardView = (ViewGroup) adHolder.a;

                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }

                // Clear the parent of the adView
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                // Add the ad view to the card layout
                adCardView.addView(adView);

                break;
            case TYPE_FOOTER:
                ErrorViewHolder errorViewHolder = (ErrorViewHolder) holder;
                TextView textView = errorViewHolder.errorHint;
                ErrorItem errorItem = (ErrorItem) items.get(position);
                errorViewHolder.errorImage.setImageResource(errorItem.imageRes);
                // FROM_HTML_MODE_COMPACT needs API 24, and title and hint may hold simple markup.
                errorViewHolder.errorTitle.setText(Html.fromHtml(errorItem.title, Html.FROM_HTML_MODE_COMPACT));
                textView.setText(Html.fromHtml(errorItem.hint, Html.FROM_HTML_MODE_COMPACT));
                // Gravity is set per item, so a recycled row never keeps the previous alignment.
                textView.setGravity(errorItem.gravity);



                break;
            default:
                // Nothing to bind for loading and credit views
                break;
        }
    }

    public void requestReview() {
        // Create a manager for requesting and launching reviews.
        Context applicationContext = context.getApplicationContext();
        // The application context is used when there is one, so the review service is not tied to
        // a short-lived context.
        Context reviewContext = applicationContext != null ? applicationContext : context;
        f8.f reviewService = new f8.f(reviewContext);
        reviewManager = new a0.i(reviewService);
        f8.f service = (f8.f) reviewManager.v;

        // Request the review info
        g8.f logger = f8.f.c;
        logger.b("requestInAppReview (%s)", new Object[]{service.b});
        g8.l_2 connection = service.a;
        z6.j_2 reviewInfoTask;
        // Without a service connection the task is failed at once with status code -1 rather than
        // left pending.
        if (connection == null) {
            // The review service is unavailable, so the task fails right away
            if (Log.isLoggable("PlayCore", Log.ERROR)) {
                Log.e("PlayCore",
                        g8.f.d(logger.a, "Play Store app is either not installed or not the official version", new Object[0]));
            }
            // The code is boxed so the lookup matches the map's Integer keys. If -1 has no entry,
            // the message text after the code is empty.
            Integer errorCode = -1;
            HashMap errorMessages = h8.a_2.a;
            String message = String.format(Locale.getDefault(), "Review Error(%d): %s", errorCode,
                    !errorMessages.containsKey(errorCode) ? ""
                    : (String) errorMessages.get(errorCode)
                    + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                    + (String) h8.a_2.b.get(errorCode) + ")");
            Status status = new Status(-1, message, null, null);
            f6.j_2 error = new f6.j_2(status);
            reviewInfoTask = new z6.j_2();
            reviewInfoTask.g(error);
        } else {
            z6.g_2 taskSource = new z6.g_2();
            f8.d_2 request = new f8.d_2(service, taskSource, taskSource);
            g8.i requestRunnable = new g8.i(connection, taskSource, taskSource, request);
            // The request runs asynchronously on the connection's handler and the task completes
            // later.
            connection.a().post(requestRunnable);
            reviewInfoTask = taskSource.a;
        }

        // The listener is attached on both paths, so it also sees the immediate failure.
        reviewInfoTask.a(new ReviewTaskListener(this, 0));
    }

    public int pendingCount;
    public final ArrayList seenItems = new ArrayList();
    public final int adInterval = 7;
    public final boolean fromHelperActivity;
    /**
     * The ad unit id comes from the interstitial_id string resource. The result arrives in an
     * InterstitialLoadCallback bound to this adapter.
     */
    public void loadInterstitial() {
        e5.f requestBuilder = new e5.f(1);
        e5.g_2 adRequest = new e5.g_2(requestBuilder);

        // Load a new interstitial ad
        q5.a_2.a(context
                , context.getString(R.string.interstitial_id)
                , adRequest
                , new InterstitialLoadCallback(this));
    }



}
