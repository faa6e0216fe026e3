package app.ui.gallery;

import android.view.View;

import v1.v0_2;

/**
 * Holds a loading row and has nothing to bind.
 */
public final class LoadingViewHolder extends v0_2 {

    public LoadingViewHolder(View view) {
        super(view);
    }
}
