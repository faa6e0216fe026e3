/*
 * Wraps the Google consent SDK: constructing it starts a consent-status request for the app's
 * publisher id and builds, loads and shows the consent form. The status update and the form's
 * close callback both store the outcome in the "sharedpref" file as ADS_PERSONALIZED and
 * has_consent, so other code can read the choice through Config.G_Boolean. The two requests run
 * asynchronously and independently of each other, and the form is shown as soon as it finishes
 * loading, whatever the status request returns.
 */
package com.mivorio.dev298725.app452200;

import android.content.Context;
import android.util.Log;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentForm {
    /**
     * Assigned before load() is called, so the loaded callback can use it to show the form.
     */
    private com.google.ads.consent.ConsentForm form;
    private final Context mContext;

    public ConsentForm(Context context) {
        mContext = context;
        buildPulisherId();
        buildForm();
    }

    private void buildForm() {
        // A malformed privacy_policy string is only logged, and the builder then receives a null
        // privacyUrl.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(mContext.getString(R.string.privacy_policy));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new com.google.ads.consent.ConsentForm.Builder(mContext, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        Log.e("ConsentInformation", "onConsentFormLoaded");
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                        Log.e("ConsentInformation", "onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        Log.e("ConsentInformation", "onConsentFormClosed: consentStatus=" + consentStatus + " userPrefersAdFree=" + userPrefersAdFree);

                        // ADS_PERSONALIZED is true only for PERSONALIZED, so NON_PERSONALIZED and
                        // UNKNOWN both store false; has_consent is set to true in every case.
                        Config.S_Boolean("ADS_PERSONALIZED", consentStatus == ConsentStatus.PERSONALIZED, mContext, "sharedpref");
                        Config.S_Boolean("has_consent", true, mContext, "sharedpref");
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        Log.e("ConsentInformation", "onFailedToUpdateConsentInfo: " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        form.load();
    }


    private void buildPulisherId() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(mContext);
        // Sets the debug geography to outside the EEA and registers Config.testDeviceId as a test
        // device before the status request is sent.
        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
        consentInformation.addTestDevice(Config.testDeviceId);
        String[] publisherIds = {mContext.getString(R.string.publisher_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                Log.e("ConsentInformation", "onConsentInfoUpdated: " + consentStatus);
                Config.S_Boolean("ADS_PERSONALIZED", consentStatus == ConsentStatus.PERSONALIZED, mContext, "sharedpref");
                Config.S_Boolean("has_consent", true, mContext, "sharedpref");
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                Log.e("ConsentInformation", "onFailedToUpdateConsentInfo: " + errorDescription);
            }
        });
    }
}
