package tasks;

import android.view.View;
import android.widget.ScrollView;

/**
 * Kind 7 scrolls the settings view down to the given view (the version text).
 */
public final class ViewRunnable implements Runnable {
    public final int kind;
    public final ScrollView scrollView;
    public final View target;

    public ViewRunnable(int kind, ScrollView scrollView, View target) {
        this.kind = kind;
        this.scrollView = scrollView;
        this.target = target;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, target.getBottom());
    }
}
