// Stand-in for the legacy Consent SDK ConsentForm: its page lives on Google's servers,
// unreachable here, so load() and show() report an error unless a test sets a choice.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.net.URL;

public class ConsentForm {
    private static volatile ConsentStatus choice; // null = form unreachable
    private final Builder b;
    private ConsentForm(Builder builder) { b = builder; }

    /** Stand-in test switch (default null): with a choice, the form loads, and show() closes with it. */
    public static void setChoiceForTesting(ConsentStatus userChoice) { choice = userChoice; }

    public void load() {
        final ConsentStatus answer = choice;
        String reason = b.url == null ? "No privacy policy URL." : "Could not load the consent form.";
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == null || b.url == null) error(reason);
            else if (b.listener != null) b.listener.onConsentFormLoaded();
        });
    }

    public void show() {
        final ConsentStatus answer = choice;
        if (answer == null) { error("Consent form is not ready to be displayed."); return; }
        if (b.listener == null) return;
        b.listener.onConsentFormOpened();
        b.listener.onConsentFormClosed(answer, false);
    }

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
        public ConsentForm build() { return new ConsentForm(this); }
    }
}
