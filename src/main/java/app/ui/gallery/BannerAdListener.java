package app.ui.gallery;

import com.google.android.gms.ads.AdListener;
import com.mivorio.dev298725.app452200.Config;
import com.mivorio.dev298725.app452200.HelperActivity;

import java.util.List;

/**
 * Banners in the favorites grid load one after another: each loaded banner starts the next slot.
 */
public final class BannerAdListener extends AdListener {
    public final HelperActivity activity;
    public final int index;
    public final List<Object> items;
    public final int kind;

    public BannerAdListener(HelperActivity activity, int index, List<Object> items, int kind) {
        this.activity = activity;
        this.index = index;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public void onAdLoaded() {
        activity.showAdAt(index + Config.AdBreak(activity), items);
    }
}
