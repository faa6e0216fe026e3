// Stand-in for the legacy Consent SDK ConsentFormListener; all no-op.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {}
    public void onConsentFormOpened() {}
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {}
    public void onConsentFormError(String reason) {}
}
