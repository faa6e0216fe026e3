/*
 * Feeds a RecyclerView from one mixed list in which each element's class picks its row. ItemModel
 * elements show a picture in a coloured card, AdView elements are moved into an ad card, ErrorItem
 * elements fill an error row, and anything else shows a loading row. Building the adapter starts
 * an interstitial load and a review-flow request, and callbacks holding this adapter finish both
 * asynchronously. The viewer's change and dismiss listeners map positions in imageUrls back to
 * rows in items through indexOfImage, and they share currentPage and overlayView.
 */
package app.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev298725.app452200.ErrorItem;
import com.mivorio.dev298725.app452200.HelperActivity;
import com.mivorio.dev298725.app452200.ItemModel;
import com.mivorio.dev298725.app452200.R;
import com.mivorio.dev298725.app452200.ImageViewer.ImageOverlayView;
import com.mivorio.dev298725.app452200.ImageViewer.ImageViewer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.List;

public final class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Codes returned by getItemViewType and used by both onCreateViewHolder and onBindViewHolder.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_AD = 2;
    private static final int TYPE_CREDIT = 3;
    private static final int TYPE_FOOTER = 4;
    private static final int TYPE_LOADING = 0;

    /**
     * Untyped rows: ItemModel, AdView, ErrorItem or any other object, which shows as a loading
     * row. This is the list given to the constructor, not a copy.
     */
    public final List items;
    public final Context context;
    public final RecyclerView recyclerView;
    public final int reviewInterval = 10;
    /**
     * Viewer position of the last image shown. The change listener writes it, and the dismiss
     * listener reads it to pick the row to scroll to.
     */
    public int currentPage = 0;
    public InterstitialAd interstitialAd;

    /**
     * Must be assigned before the viewer reports a change, because the change listener calls
     * setUrls on it.
     */
    public ImageOverlayView overlayView;

    /**
     * Returns the first ItemModel whose url equals imageUrl, or -1 if there is none. Other row
     * kinds are skipped but still counted, so the result indexes items directly.
     */
    public static int indexOfImage(ImageListAdapter adapter, String imageUrl) {
        List items = adapter.items;
        for (int i = 0; i < items.size(); i++) {
            // The instanceof test keeps the cast away from ads, error rows and loading rows.
            if (items.get(i) instanceof ItemModel && ((ItemModel) items.get(i)).getImgUrl().equals(imageUrl)) {
                return i;
            }
        }

        return -1;
    }
    public ReviewInfo reviewInfo;
    public int interstitialClickCount = 0;

    public ImageListAdapter(ArrayList friends, Context context, RecyclerView recyclerView) {
        this.fromHelperActivity = false;
        this.items = friends;
        this.context = context;
        this.recyclerView = recyclerView;
        loadInterstitial();
        requestReview();
    }
    /**
     * Only this constructor sets fromHelperActivity to true, which allows the dismiss listener to
     * recreate the activity.
     */
    public ImageListAdapter(ArrayList friends, HelperActivity helperActivity, RecyclerView recyclerView) {
        this.items = friends;
        this.context = helperActivity;
        this.recyclerView = recyclerView;
        this.fromHelperActivity= true;
         loadInterstitial();
        requestReview();
    }
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof ItemModel) {
            return TYPE_IMAGE;
        } else if (item instanceof AdView) {
            return TYPE_AD;

        } else if (item instanceof ErrorItem) {
            return TYPE_FOOTER;

        }
        // Any other element, null included, falls back to the loading row.
        return TYPE_LOADING;
    }

    @Override
    public long getItemId(int position) {
        return RecyclerView.NO_ID;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears focus so that a row reused for another element does not carry the old focus.
        holder.itemView.clearFocus();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case TYPE_IMAGE:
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


            default:
                view = inflater.inflate(R.layout.loading_layout, parent, false);
                holder = new LoadingViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public ReviewManager reviewManager;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below hold only while the element at position still has the class that
        // produced the holder's type.
        switch (holder.getItemViewType()) {
            case TYPE_IMAGE:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                SimpleDraweeView imageView = itemViewHolder.image;
                ItemModel image = (ItemModel) items.get(position);
                final String imageUrl = image.getImgUrl();
                // image.getColor() must be a colour resource id, since Resources.getColor resolves
                // an id, not an ARGB value.
                itemViewHolder.card.setCardBackgroundColor(context.getResources().getColor(image.getColor()));
                imageView.setImageURI(Uri.parse(imageUrl));
                // A new listener is set on each bind, so a reused view carries the url of the row
                // it shows now.
                imageView.setOnClickListener(new com.mivorio.dev298725.app452200.ImageViewer.ActionClickListener(1, this, imageUrl));

                break;

            case TYPE_AD:
                AdViewHolder adHolder = (AdViewHolder) holder;
                AdView adView = (AdView) items.get(position);
                ViewGroup adCardView = (ViewGroup) adHolder.itemView;

                // A recycled card may still hold an earlier AdView. An AdView also takes only one
                // parent, so the card is emptied and the ad is detached from its old parent before
                // it is added.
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
                // Title and hint are HTML rendered in compact mode. Only the hint takes the item's
                // gravity.
                ErrorItem errorItem = (ErrorItem) items.get(position);
                errorViewHolder.errorImage.setImageResource(errorItem.getImg());
                errorViewHolder.errorTitle.setText(Html.fromHtml(errorItem.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                textView.setText(Html.fromHtml(errorItem.getHint(), Html.FROM_HTML_MODE_COMPACT));
                textView.setGravity(errorItem.getGravity());



                break;
            default:
                // Nothing to bind for loading and credit views
                break;
        }
    }

    public void requestReview() {
        // Create a manager for requesting and launching reviews.
        Context applicationContext = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        Context reviewContext = applicationContext != null ? applicationContext : context;
        reviewManager = ReviewManagerFactory.create(reviewContext);
        // The request finishes asynchronously, and its result goes to a ReviewTaskListener holding
        // this adapter.
        reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewTaskListener(this, 0));
    }

    public int reviewClickCount;
    /**
     * Urls in viewer order: a viewer position indexes this list, and indexOfImage turns the url
     * into a row in items.
     */
    public final ArrayList imageUrls = new ArrayList();
    public final int interstitialInterval = 7;
    public final boolean fromHelperActivity;
    public void loadInterstitial() {
        // The ad unit id comes from the interstitial_id string resource, and the result arrives
        // asynchronously at an InterstitialLoadCallback holding this adapter.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load a new interstitial ad
        InterstitialAd.load(context
                , context.getString(R.string.interstitial_id)
                , adRequest
                , new InterstitialLoadCallback(this));
    }

    /**
     * The viewer's change listener: the overlay follows the image shown, and currentPage keeps its
     * viewer position.
     */
    public ImageViewer.OnImageChangeListener getImageChangeListener() {
        return position -> {
            currentPage = position;
            // The url at position must belong to an ItemModel in items; otherwise indexOfImage
            // returns -1 and items.get throws. For example, viewer page 2 whose url sits at row 5
            // loads row 5 into the overlay.
            overlayView.setUrls((ItemModel) items.get(indexOfImage(this, (String) imageUrls.get(position))));
        };
    }

    /**
     * The viewer's dismiss listener: the grid scrolls to the last image shown, and a favourites
     * grid whose heart was removed in the viewer is rebuilt without it.
     */
    public ImageViewer.OnDismissListener getDismissListener() {
        return () -> {
            // Scrolls to the row of the last page the change listener saw.
            recyclerView.smoothScrollToPosition(indexOfImage(this, (String) imageUrls.get(currentPage)));
            // Fewer favourites than viewed urls means hearts were removed: 5 urls with 4
            // favourites left gives 4 < 5, so the activity is recreated. The cast relies on the
            // HelperActivity constructor.
            if (fromHelperActivity && new FavoritesDatabase(context).getFavorites().size() < imageUrls.size()) {
                ((Activity) context).recreate();
            }
        };
    }
}
