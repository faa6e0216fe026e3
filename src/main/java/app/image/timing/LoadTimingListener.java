package app.image.timing;

import android.graphics.drawable.Animatable;

import d4.g_2;

/**
 * A controller listener which updates the timed drawable with the total
 * image load time.
 */
public final class LoadTimingListener extends g_2 {

    /**
     * The drawable to update
     */
    public final e4.a_2 drawable;

    /**
     * Stores the time the load operation started.
     */
    public long startTimeMillis;

    public LoadTimingListener(e4.a_2 drawable) {
        this.drawable = drawable;
        // -1 means no load has started yet.
        startTimeMillis = -1L;
    }

    @Override
    public final void c(String id) {
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public final void d(String id, Object imageInfo, Animatable animatable) {
        long endTimeMillis = System.currentTimeMillis();
        // Wall-clock time since the latest c() call. For example, a start of 1000 and an end of
        // 1250 give 250 ms.
        long duration = endTimeMillis - startTimeMillis;
        drawable.s = duration;
        // Redraws so the new duration becomes visible.
        drawable.invalidateSelf();
    }
}
