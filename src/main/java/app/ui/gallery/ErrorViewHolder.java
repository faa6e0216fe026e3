/*
 * Caches the title, hint and picture views of an error row, so ImageListAdapter can fill them from
 * an ErrorItem on each bind without looking them up again.
 */
package app.ui.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorio.dev298725.app452200.R;

import androidx.recyclerview.widget.RecyclerView;

public final class ErrorViewHolder extends RecyclerView.ViewHolder {

     public final TextView errorTitle;
     public final TextView errorHint;
     public final ImageView errorImage;

    public ErrorViewHolder(View view) {
        super(view);

        errorTitle = view.findViewById(R.id.id_error_title);
        errorHint = view.findViewById(R.id.id_error_hint);
        errorImage = view.findViewById(R.id.img_error);

    }
}
