package app.ui.gallery;

import androidx.recyclerview.widget.GridLayoutManager;

import com.mivorio.dev298725.app452200.HelperActivity;
import com.mivorio.dev298725.app452200.ItemModel;

/**
 * Images take one cell of the favorites grid; banners and message rows take the whole row.
 */
public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final int span;
    public final int kind;
    public final HelperActivity activity;

    public GridSpanLookup(int span, int kind, HelperActivity activity) {
        this.span = span;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return activity.items.get(position) instanceof ItemModel ? 1 : span;
    }
}
