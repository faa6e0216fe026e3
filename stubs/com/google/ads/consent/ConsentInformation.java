// Stand-in for the legacy Consent SDK ConsentInformation: the consent server is unreachable,
// so updates fail (on the main looper) unless a test sets an answer. Never gives consent itself.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.Map;
import java.util.WeakHashMap;

public class ConsentInformation {
    private static final Map<Context, ConsentInformation> INSTANCES = new WeakHashMap<>();
    private static volatile ConsentStatus serverAnswer; // null = server unreachable

    public static synchronized ConsentInformation getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return INSTANCES.computeIfAbsent(app, c -> new ConsentInformation()); // one per application
    }

    public static void setServerAnswerForTesting(ConsentStatus answer) { serverAnswer = answer; }

    public void setDebugGeography(DebugGeography geography) {} // no server, nothing to steer

    public void addTestDevice(String deviceId) {}

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        final ConsentStatus answer = serverAnswer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == null) {
                listener.onFailedToUpdateConsentInfo("Could not reach the consent server.");
            } else {
                listener.onConsentInfoUpdated(answer);
            }
        });
    }
}
