package handlers;

import android.app.Activity;

import com.mivorio.dev298725.app452200.ImageViewer.ImageViewer;

/**
 * Dismiss listener of a restored viewer. Kind 7 (over the favorites) rebuilds the favorites grid,
 * so hearts removed in the viewer show; over the main pager nothing needs to change.
 */
public final class ActivityCallback implements ImageViewer.OnDismissListener {
    public final int kind;
    public final Activity activity;

    public ActivityCallback(Activity activity) {
        this(0, activity);
    }

    public ActivityCallback(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (kind == 7) {
            activity.recreate();
        }
    }
}
