package app.ui.gallery;

import com.google.android.gms.ads.MobileAds;
import com.mivorio.dev298725.app452200.ConsentForm;
import com.mivorio.dev298725.app452200.MainActivity;

/**
 * Kind 0 ends the back-press window, kind 1 starts the consent helper and then the ads, and kind 2
 * initialises the Mobile Ads SDK (run on its own thread by initAds).
 */
public final class MainActivityTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public MainActivityTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.backPressedOnce = false;
                break;
            case 1:
                activity.consentHelper = new ConsentForm(activity);
                activity.initAds();
                break;
            default:
                MobileAds.initialize(activity);
                break;
        }
    }
}
