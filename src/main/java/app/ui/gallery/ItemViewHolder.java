/*
 * Holds the image and card views of a picture row, looked up once so that ImageListAdapter can set
 * the card colour and the image URI on each bind.
 */
package app.ui.gallery;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.mivorio.dev298725.app452200.R;
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView image;
    public final CardView card;

    public ItemViewHolder(View view) {
        super(view);

        image = view.findViewById(R.id.image_id);
        card = view.findViewById(R.id.myCard);
    }
}
