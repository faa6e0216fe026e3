/*
 * Feeds a mixed RecyclerView list in which each element's runtime class picks the row type:
 * ItemModel images, AdView banners, ErrorItem messages and CreditItem links, with any other
 * element shown as a loading row. Tapping an image collects every image URL in the list, opens a
 * full-screen ImageViewer at the tapped one, and requests an in-app review. While the viewer is
 * open, the change listener records the current page in mPosition and updates the overlay with the
 * matching ItemModel; on dismiss, the list scrolls to just past that item. The adapter displays
 * the list object it was given, not a copy.
 */
package com.mivorio.dev298725.app452200;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev298725.app452200.ImageViewer.ImageOverlayView;
import com.mivorio.dev298725.app452200.ImageViewer.ImageViewer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends RecyclerView.Adapter {

    private final Context mContext;
    private final List<Object> mListData;

    /**
     * getItemViewType and onCreateViewHolder must agree on these view-type codes, and 0 is also
     * the fallback for any unrecognised element.
     */
    private final int AdViewType = 2;
    private final int wallpaperView = 1;
    private final int creditView = 3;
    private final int ErrorView = 4;
    private final int loadingView = 0;
    /**
     * Index into mListImg of the image last shown in the viewer, not a list position; the change
     * listener writes it and the dismiss listener reads it.
     */
    private int mPosition;

    private ReviewInfo reviewInfo;
    private ReviewManager manager;

    private ImageOverlayView overlayView;
    private final ArrayList<String> mListImg = new ArrayList<>();
    private ImageViewer.Builder imageViewer;
    private final RecyclerView mRecyclerView;


    private void setmPostion(int value) {
        mPosition = value;
    }

    public MainAdapter(List<Object> items, Context context, RecyclerView recyclerView) {
        mListData = items;
        mContext = context;
        mRecyclerView = recyclerView;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks does not matter because the four classes are unrelated; a null
        // element or any other type falls through to the loading row.
        Object object = mListData.get(position);
        if (object instanceof ItemModel) {
            return wallpaperView;
        } else if (object instanceof AdView) {
            return AdViewType;
        } else if (object instanceof ErrorItem) {
            return ErrorView;
        } else if (object instanceof CreditItem) {
            return creditView;
        } else {
            return loadingView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case wallpaperView:
                itemView = inflater.inflate(R.layout.item_layout, parent, false);
                viewHolder = new ViewImageHolder(itemView);
                break;
            case creditView:
                itemView = inflater.inflate(R.layout.credit_layout, parent, false);
                viewHolder = new CreditHolder(itemView);
                break;
            case AdViewType:
                itemView = inflater.inflate(R.layout.item_ad, parent, false);
                viewHolder = new AdViewHolder(itemView);
                break;
            case ErrorView:
                itemView = inflater.inflate(R.layout.error_item, parent, false);
                viewHolder = new ErrorViewHolder(itemView);
                break;
            case loadingView:
            default:
                itemView = inflater.inflate(R.layout.loading_layout, parent, false);
                viewHolder = new LoadingViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Switches on the holder's view type. Loading and credit rows have nothing to bind, and
        // the credit click listener is set in CreditHolder's constructor.
        switch (holder.getItemViewType()) {
            case wallpaperView:
                final ViewImageHolder imageHolder = (ViewImageHolder) holder;
                final ItemModel itemModel = (ItemModel) mListData.get(position);
                final String imgUrl = itemModel.getImgUrl();
                // getColor() is used as a colour resource id; an invalid id makes Resources throw
                // NotFoundException.
                imageHolder.cardView.setCardBackgroundColor(mContext.getResources().getColor(itemModel.getColor()));
                Uri imgUri = Uri.parse(imgUrl);
                imageHolder.image.setImageURI(imgUri);
                imageHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The review request and the review flow start in the same tap. Because
                        // the request completes asynchronously, the first tap finds reviewInfo
                        // null, and the flow can only launch on a later tap.
                        showViewer(imgUrl);
                        activateReviewInfo();
                        startReviewFlow();
                    }
                });
                break;
            case AdViewType:
                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                AdView adView = (AdView) mListData.get(position);
                // An AdView can have only one parent, so the row is emptied and the banner
                // detached from any earlier row before it is added; otherwise addView throws
                // IllegalStateException when a recycled row or a rebind moves the same AdView.
                ViewGroup adCardView = (ViewGroup) adViewHolder.itemView;
                if (adCardView.getChildCount() > 0)
                    adCardView.removeAllViews();
                if (adView.getParent() != null) {
                    ViewGroup adViewParent = (ViewGroup) adView.getParent();
                    adViewParent.removeView(adView);
                }
                // Add the banner ad to the ad view.
                adCardView.addView(adView);
                break;
            case ErrorView:
                ErrorViewHolder errorViewHolder = (ErrorViewHolder) holder;
                ErrorItem errorItem = (ErrorItem) mListData.get(position);

                errorViewHolder.img.setImageResource(errorItem.getImg());
                // The flag-taking Html.fromHtml exists from API 24 (N); older versions fall back
                // to the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    errorViewHolder.title.setText(Html.fromHtml(errorItem.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                    errorViewHolder.hint.setText(Html.fromHtml(errorItem.getHint(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    // Use the Html class to render the HTML text.
                    errorViewHolder.title.setText(Html.fromHtml(errorItem.getTitle()));
                    errorViewHolder.hint.setText(Html.fromHtml(errorItem.getHint()));
                }
                errorViewHolder.hint.setGravity(errorItem.getGravity());
                break;
        }
    }


    @Override
    public int getItemCount() {
        return mListData.size();
    }

    /**
     * Rebuilds mListImg from the current list on each tap, so viewer pages follow the order of
     * ItemModel rows. The start page is the first URL equal to imgUrl, and each tap creates a new
     * overlay and a new builder.
     */
    private void showViewer(String imgUrl) {
        if (mListData != null) {
            mListImg.clear();
            for (Object obj : mListData) {
                if (obj instanceof ItemModel) {
                    String imgUrls = ((ItemModel) obj).getImgUrl();
                    mListImg.add(imgUrls);
                }
            }
            if (mListImg != null) {
                overlayView = new ImageOverlayView(mContext);
                imageViewer = new ImageViewer.Builder<>(mContext, mListImg);
                imageViewer.hideStatusBar(true);
                imageViewer.allowZooming(true);
                imageViewer.allowSwipeToDismiss(true);
                imageViewer.setImageChangeListener(getImageChangeListener());
                imageViewer.setOnDismissListener(getDismissListener());
                imageViewer.setStartPosition(mListImg.indexOf(imgUrl));
                imageViewer.setOverlayView(overlayView);
                imageViewer.show();
            }
        }
    }

    private ImageViewer.OnImageChangeListener getImageChangeListener() {
        return new ImageViewer.OnImageChangeListener() {
            @Override
            public void onImageChange(int position) {
                setmPostion(position);
                // Maps the viewer page back to a list position by URL, because the list also holds
                // ads and other rows, so its indices differ from mListImg's. Example: with an ad
                // at index 0, viewer page 0 maps to list index 1.
                ItemModel itemModel = (ItemModel) mListData.get(getIndex(mListImg.get(position)));
                overlayView.setUrls(itemModel);
            }
        };
    }

    private ImageViewer.OnDismissListener getDismissListener() {
        return new ImageViewer.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Scrolls to the row after the last viewed image. If that URL is no longer in the
                // list, getIndex returns -1, which gives position 0.
                mRecyclerView.smoothScrollToPosition(getIndex(mListImg.get(mPosition)) + 1);
            }
        };
    }

    /**
     * Linear scan that returns the first ItemModel whose URL matches, or -1 when none does.
     */
    private int getIndex(String uriImg) {
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i) instanceof ItemModel) {
                if (((ItemModel) mListData.get(i)).getImgUrl().equals(uriImg)) {
                    return i;
                }
            }
        }
        return -1;
    }

    static class ViewImageHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView image;
        private final CardView cardView;

        ViewImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_id);
            cardView = itemView.findViewById(R.id.myCard);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ErrorViewHolder extends RecyclerView.ViewHolder {
        private final TextView title, hint;
        private final ImageView img;

        ErrorViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.id_error_title);
            hint = itemView.findViewById(R.id.id_error_hint);
            img = itemView.findViewById(R.id.img_error);
        }
    }

    /**
     * Not static, because the click listener needs the adapter's mContext to start a view intent
     * for Config.BannerLink; if no app handles ACTION_VIEW, startActivity throws
     * ActivityNotFoundException.
     */
    class CreditHolder extends RecyclerView.ViewHolder {
        CreditHolder(View itemView) {
            super(itemView);
            ImageView img = itemView.findViewById(R.id.credit_img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(Config.BannerLink);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(i);
                }
            });
        }
    }

    /**
     * Creates a new ReviewManager on each call and stores the ReviewInfo only when the request
     * succeeds, so a failure leaves any earlier reviewInfo in place.
     */
    void activateReviewInfo() {
        manager = ReviewManagerFactory.create(mContext);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                reviewInfo = task.getResult();
            }
        });
    }

    void startReviewFlow() {
        if (reviewInfo != null) {
            // Casts mContext to Activity, so the adapter must be built with an Activity context;
            // any other context throws ClassCastException once reviewInfo is set.
            manager.launchReviewFlow((Activity) mContext, reviewInfo);
        }
    }
}
