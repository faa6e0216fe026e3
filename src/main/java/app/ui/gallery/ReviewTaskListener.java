package app.ui.gallery;

import androidx.annotation.NonNull;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * Keeps the ReviewInfo of a successful review request; a failed request leaves none, so no review
 * flow is launched.
 */
public final class ReviewTaskListener implements OnCompleteListener<ReviewInfo> {
    public final ImageListAdapter adapter;
    public final int kind;

    public ReviewTaskListener(ImageListAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onComplete(@NonNull Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            adapter.reviewInfo = task.getResult();
        }
    }
}
