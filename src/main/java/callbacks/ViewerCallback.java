package callbacks;

import android.app.Activity;

import com.mivorio.dev298725.app452200.HelperActivity;
import com.mivorio.dev298725.app452200.ItemModel;
import com.mivorio.dev298725.app452200.R;
import com.mivorio.dev298725.app452200.ImageViewer.ImageOverlayView;
import com.mivorio.dev298725.app452200.ImageViewer.ImageViewer;

import java.util.List;

import app.ui.gallery.FavoritesDatabase;

/**
 * Change listener of a restored viewer: keeps the overlay's item, heart and position in step with
 * the image shown. Kind 16 restores over the favorites (HelperActivity items give user and link);
 * kind 17 over the main pager, where only the restored image's user and link are known.
 */
public final class ViewerCallback implements ImageViewer.OnImageChangeListener {
    public final Activity activity;
    public final List<String> urls;
    public final ImageOverlayView overlay;
    public final FavoritesDatabase favorites;
    public final int kind;

    public ViewerCallback(Activity activity, List<String> urls, ImageOverlayView overlay, FavoritesDatabase favorites, int kind) {
        this.activity = activity;
        this.urls = urls;
        this.overlay = overlay;
        this.favorites = favorites;
        this.kind = kind;
    }

    @Override
    public void onImageChange(int position) {
        String url = urls.get(position);
        ItemModel item = overlay.getItemModel();
        if (item == null || !url.equals(item.getImgUrl())) {
            item = new ItemModel(0, url, "Unknown", "", 0);
            if (kind == 16) {
                for (Object obj : ((HelperActivity) activity).items) {
                    if (obj instanceof ItemModel && ((ItemModel) obj).getImgUrl().equals(url)) {
                        item = (ItemModel) obj;
                        break;
                    }
                }
            }
            overlay.setUrls(item);
        }
        overlay.setFavIcon(favorites.isFavorite(url) ? R.drawable.ic_favorited : R.drawable.ic_favorite);
        overlay.setCurrentScrollPosition(position);
    }
}
