package app.image.timing;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.debug.DebugControllerOverlayDrawable;

/**
 * A controller listener which updates the timed drawable with the total
 * image load time.
 */
public final class LoadTimingListener extends BaseControllerListener<Object> {

    /**
     * The drawable to update
     */
    public final DebugControllerOverlayDrawable drawable;

    /**
     * Stores the time the load operation started.
     */
    public long startTimeMillis;

    public LoadTimingListener(DebugControllerOverlayDrawable drawable) {
        this.drawable = drawable;
        // -1 means no load has started yet.
        startTimeMillis = -1L;
    }

    @Override
    public final void onSubmit(String id, Object callerContext) {
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public final void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        long endTimeMillis = System.currentTimeMillis();
        // Wall-clock time since the latest onSubmit() call. For example, a start of 1000 and an end of
        // 1250 give 250 ms.
        long duration = endTimeMillis - startTimeMillis;
        drawable.setFinalImageTimeMs(duration);
        // Redraws so the new duration becomes visible.
        drawable.invalidateSelf();
    }
}
