/*
 * Wraps an inflated loading row, which needs no view references and no binding.
 */
package app.ui.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class LoadingViewHolder extends RecyclerView.ViewHolder {

    public LoadingViewHolder(View view) {
        super(view);
    }
}
