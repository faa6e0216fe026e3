/*
 * Exercises the static helpers of Config. These cover elapsed seconds from a timestamp, the
 * mapping of an index to a colour resource, the ad-break interval derived from the stored span
 * count, and the connectivity check. Robolectric supplies the application context, the shared
 * preferences and a shadowed ConnectivityManager.
 */
package com.mivorio.dev298725.app452200;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * Allows up to two seconds above the expected value, since time passes between reading the
     * clock and making the call.
     */
    private static void near(int expected, int actual) {
        assertTrue("got " + actual, actual >= expected && actual <= expected + 2);
    }

    @Test
    public void durationsInSecondsOrMillisAndFutureOrNonPositiveGiveZero() {
        long now = System.currentTimeMillis();
        // The same instant, 90 seconds ago, is given once in seconds and once in milliseconds;
        // both must yield about 90, so the method has to tell the two units apart.
        near(90, Config.getDurBySeconds(now / 1000 - 90));
        near(90, Config.getDurBySeconds(now - 90_000));
        // An instant an hour in the future, zero and a negative value all give 0.
        assertEquals(0, Config.getDurBySeconds(now / 1000 + 3600));
        assertEquals(0, Config.getDurBySeconds(now + 3_600_000));
        assertEquals(0, Config.getDurBySeconds(0));
        assertEquals(0, Config.getDurBySeconds(-5));
    }

    @Test
    public void colourMappingAndAdBreaks() {
        Set<Integer> colours = new HashSet<>();
        // Indices 1 to 10 must map to ten distinct colours, none of them colorPrimary, which is
        // returned for out-of-range indices such as 0 and 11.
        for (int i = 1; i <= 10; i++) colours.add(Config.getTheColor(i));
        assertEquals(10, colours.size());
        assertFalse(colours.contains(R.color.colorPrimary));
        assertEquals(R.color.cardback1, Config.getTheColor(1));
        assertEquals(R.color.colorPrimary, Config.getTheColor(0));
        assertEquals(R.color.colorPrimary, Config.getTheColor(11));

        Context context = RuntimeEnvironment.getApplication();
        // With no stored span count AdBreak gives 11; once span count 3 is stored under spanCount
        // in the sharedpref file it gives 16, and initialBreak agrees.
        assertEquals(11, Config.AdBreak(context));
        Config.S_Int("spanCount", 3, context, "sharedpref");
        assertEquals(16, Config.AdBreak(context));
        assertEquals(16, Config.initialBreak(context));
    }

    @Test
    public void checkInternetIsFalseOnlyWhenMobileAndWifiAreDown() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Config.checkInternet(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types 0 and 1 are the mobile and Wi-Fi network types. Marking both disconnected must
        // make checkInternet false, and reconnecting Wi-Fi alone makes it true again.
        for (int type = 0; type <= 1; type++) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(Config.checkInternet(context));
        shadowOf(cm).setNetworkInfo(1, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Config.checkInternet(context));
    }
}
