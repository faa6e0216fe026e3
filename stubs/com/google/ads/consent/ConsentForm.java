// Stand-in for the legacy Consent SDK ConsentForm: its page lives on Google's servers,
// unreachable here, so load() and show() report an error.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.net.URL;

public class ConsentForm {
    private final Builder b;
    private ConsentForm(Builder builder) { b = builder; }

    public void load() {
        String reason = b.url == null ? "No privacy policy URL." : "Could not load the consent form.";
        new Handler(Looper.getMainLooper()).post(() -> error(reason));
    }

    public void show() { error("Consent form is not ready to be displayed."); }
    public boolean isShowing() { return false; }

    private void error(String reason) {
        if (b.listener != null) b.listener.onConsentFormError(reason);
    }

    public static class Builder {
        private final URL url;
        private ConsentFormListener listener;
        public Builder(Context context, URL privacyUrl) { url = privacyUrl; }
        public Builder withListener(ConsentFormListener l) { listener = l; return this; }
        public Builder withPersonalizedAdsOption() { return this; }
        public Builder withNonPersonalizedAdsOption() { return this; }
        public Builder withAdFreeOption() { return this; }
        public ConsentForm build() { return new ConsentForm(this); }
    }
}
