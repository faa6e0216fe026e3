/*
 * Checks that LoadTimingListener, after a submit followed by a final image, passes the time
 * between them to the debug overlay drawable and makes it redraw once.
 */
package app.image.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.facebook.drawee.debug.DebugControllerOverlayDrawable;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadTimingListenerTest {

    @Test
    public void finalImageGetsTimeSinceSubmitAndRedraws() throws Exception {
        // One-element arrays let the anonymous classes below record values. The -1 marks that no
        // time has been passed yet.
        long[] shown = {-1};
        int[] redraws = {0};
        DebugControllerOverlayDrawable drawable = new DebugControllerOverlayDrawable() {
            @Override
            public void setFinalImageTimeMs(long ms) {
                shown[0] = ms;
                super.setFinalImageTimeMs(ms);
            }
        };
        // invalidateDrawable calls reach this callback, so counting them counts redraw requests.
        drawable.setCallback(new Drawable.Callback() {
            @Override public void invalidateDrawable(Drawable who) { redraws[0]++; }
            @Override public void scheduleDrawable(Drawable who, Runnable what, long when) { }
            @Override public void unscheduleDrawable(Drawable who, Runnable what) { }
        });
        LoadTimingListener listener = new LoadTimingListener(drawable);
        listener.onSubmit("id", null);
        // Advance the real and the Robolectric clock.
        Thread.sleep(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        listener.onFinalImageSet("id", null, null);
        // The lower bound matches the 40 ms wait, and the 60-second cap rejects values far beyond
        // it.
        assertTrue("got " + shown[0], shown[0] >= 40 && shown[0] < 60_000);
        assertEquals(1, redraws[0]);
    }
}
