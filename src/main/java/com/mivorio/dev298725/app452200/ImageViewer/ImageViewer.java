/*
 * Builds a full-screen dialog holding a ViewPager of image URLs, with an optional overlay laid
 * over it, configured through Builder. A page change resets zoom and reports the current index to
 * the change listener. Touches on the pager feed a pinch detector, which scales the current page
 * between 1 and 4, and a gesture detector, which toggles the overlay on tap and closes the dialog
 * on a fast downward fling. The shared scale field ties zoom to swipe-to-dismiss.
 */
package com.mivorio.dev298725.app452200.ImageViewer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog that pages through image URLs, with an optional overlay view on top.
 */
public class ImageViewer {

    public interface OnImageChangeListener { void onImageChange(int position); }

    public interface OnDismissListener { void onDismiss(); }

    /**
     * Upper zoom bound. The pinch scale is clamped to the range 1 to 4.
     */
    private static final float MAX_SCALE = 4f;
    /**
     * Minimum downward speed, in pixels per second, for a fling to count as a swipe to close.
     */
    private static final float FLING_VELOCITY = 1000f;

    private final Builder<?> builder;
    private final Dialog dialog;
    private final ViewPager pager;
    /**
     * Zoom of the current page, shared by the pinch handler, resetZoom and swipeDismiss.
     */
    private float scale = 1f;

    private ImageViewer(final Builder<?> b) {
        builder = b;
        Context context = b.context;
        dialog = new Dialog(context, b.hideStatusBar
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_Black_NoTitleBar);
        // Passing 0 clears the window's animation style, so the dialog appears without its entry
        // animation.
        if (!b.animated && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(0);
        }

        // The start index is clamped below. A startPosition of 7 with 5 URLs opens page 4, and an
        // empty list gives max(0, -1) = 0.
        pager = new ViewPager(context);
        pager.setAdapter(new ImagePagerAdapter());
        // Set before the listener is added, so the start page is reported once, by show().
        pager.setCurrentItem(Math.max(0, Math.min(b.startPosition, b.urls.size() - 1)), false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Leaving a page drops the zoom, so the new page starts at scale 1 and
                // swipe-to-dismiss works again.
                resetZoom();
                notifyImageChange();
            }
        });
        final GestureDetector gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (builder.overlayView != null) AnimationUtils.animateVisibility(builder.overlayView);
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a mostly vertical downward fling counts. velocityY 1500 with velocityX 600
                // passes because 1500 > 1200, but with velocityX 800 it fails.
                if (velocityY > FLING_VELOCITY && velocityY > 2 * Math.abs(velocityX)) swipeDismiss();
                return false;
            }
        });
        final ScaleGestureDetector scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!builder.allowZooming) return false;
                // Each step multiplies the scale by its factor and then clamps it. At 3.5, a
                // factor of 1.2 gives 4.2, which is capped to 4, and shrinking stops at 1.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                // instantiateItem tags each page with its position, so this finds the shown page.
                // It is null if that page is not attached.
                View page = pager.findViewWithTag(pager.getCurrentItem());
                if (page != null) {
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
                return true;
            }
        });
        // The pager only sees touches the overlay did not take, so taps on overlay buttons do not
        // toggle it. Returning false leaves paging to the pager.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors see every event, so a pinch and a tap or fling are tracked side
                // by side.
                scaler.onTouchEvent(event);
                gestures.onTouchEvent(event);
                return false;
            }
        });

        FrameLayout root = new FrameLayout(context);
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View overlay = b.overlayView;
        if (overlay != null) {
            // addView throws if the view already has a parent, so an overlay still attached
            // elsewhere is detached first.
            if (overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            // Added after the pager, so it draws on top at full size.
            root.addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        dialog.setContentView(root);
        // Dialog reports each close once, whether from dismiss(), a swipe or the back key.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (builder.dismissListener != null) builder.dismissListener.onDismiss();
            }
        });
    }

    public void show() {
        dialog.show();
        // Report the start image so the overlay has its item before the first swipe.
        notifyImageChange();
    }

    public void dismiss() { dialog.dismiss(); }

    private void notifyImageChange() {
        // Skipped for an empty list, where getCurrentItem would give 0 for a page that does not
        // exist.
        if (builder.imageChangeListener != null && !builder.urls.isEmpty()) {
            builder.imageChangeListener.onImageChange(pager.getCurrentItem());
        }
    }

    /**
     * scale comes back to exactly 1f through the max(1f, ...) clamp or through resetZoom, so the
     * exact comparison holds once the user zooms back out.
     */
    private void swipeDismiss() {
        // A zoomed image is being inspected, so a downward move does not close it.
        if (builder.allowSwipeToDismiss && scale == 1f) dismiss();
    }

    private void resetZoom() {
        scale = 1f;
        // Every attached page is reset, not just the current one, because the zoomed page may now
        // be a neighbor.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).setScaleX(1f);
            pager.getChildAt(i).setScaleY(1f);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() { return builder.urls.size(); }

        @Override
        public boolean isViewFromObject(View view, Object object) { return view == object; }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView image = new SimpleDraweeView(container.getContext());
            // FIT_CENTER shows the whole image inside the page and keeps its aspect ratio.
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            image.setImageURI(Uri.parse(builder.urls.get(position)));
            // The tag lets the zoom find the current page.
            image.setTag(position);
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A page the pager drops is removed from the container, and a later visit builds a new
            // view for it.
            container.removeView((View) object);
        }
    }

    public static class Builder<T> {
        private final Context context;
        /**
         * Holds strings. Each image is turned into text with String.valueOf, so a null entry
         * becomes the text "null".
         */
        private final List<String> urls = new ArrayList<>();
        private boolean hideStatusBar = true;
        private boolean allowZooming = true;
        private boolean allowSwipeToDismiss = true;
        private OnImageChangeListener imageChangeListener;
        private OnDismissListener dismissListener;
        private int startPosition;
        private View overlayView;
        // Only ImageViewerBuilder turns the entry animation off.
        boolean animated = true;

        public Builder(Context context, List<T> images) {
            this.context = context;
            // Copied, since callers clear and refill their list on every open.
            for (T image : images) urls.add(String.valueOf(image));
        }

        public Builder<T> hideStatusBar(boolean hide) { hideStatusBar = hide; return this; }
        public Builder<T> allowZooming(boolean allow) { allowZooming = allow; return this; }
        public Builder<T> allowSwipeToDismiss(boolean allow) { allowSwipeToDismiss = allow; return this; }
        public Builder<T> setImageChangeListener(OnImageChangeListener l) { imageChangeListener = l; return this; }
        public Builder<T> setOnDismissListener(OnDismissListener l) { dismissListener = l; return this; }
        public Builder<T> setStartPosition(int position) { startPosition = position; return this; }
        public Builder<T> setOverlayView(View view) { overlayView = view; return this; }

        /**
         * Builds the viewer and shows it at once. The returned viewer can be dismissed later.
         */
        public ImageViewer show() {
            ImageViewer viewer = new ImageViewer(this);
            viewer.show();
            return viewer;
        }
    }
}
