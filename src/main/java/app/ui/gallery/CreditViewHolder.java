/*
 * Holds the credit row of the gallery list and makes its image open one fixed web address through
 * an ACTION_VIEW intent, started from the adapter's context.
 */
package app.ui.gallery;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.mivorio.dev298725.app452200.R;

import androidx.recyclerview.widget.RecyclerView;

public final class CreditViewHolder extends RecyclerView.ViewHolder {

    public final ImageListAdapter adapter;

    public CreditViewHolder(ImageListAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;

        ImageView imageView = view.findViewById(R.id.credit_img);
        // The adapter's context is read on every tap, not when the holder is built.
        imageView.setOnClickListener(_view -> adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.page"))));
    }
}
