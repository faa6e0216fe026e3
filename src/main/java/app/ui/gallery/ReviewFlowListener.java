package app.ui.gallery;

import androidx.annotation.NonNull;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * When the review flow ends, the taps before the next one are counted again from zero.
 */
public final class ReviewFlowListener implements OnCompleteListener<Void> {
    public final ImageListAdapter adapter;
    public final int kind;

    public ReviewFlowListener(ImageListAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        adapter.reviewClickCount = 0;
    }
}
