package app.ui.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a banner row; the adapter puts the AdView into its item view on each bind.
 */
public final class AdViewHolder extends RecyclerView.ViewHolder {

    public AdViewHolder(View view) {
        super(view);
    }
}
