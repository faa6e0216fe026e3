/*
 * Drives MainActivity under Robolectric against the local PixabayServer and checks the title and
 * tabs, the consent flow, one-time ad setup, drawer navigation, the settings result and the
 * double-back exit. Each test builds the activity with setup() and then drains the main looper,
 * because consent answers and other callbacks are posted there and run only when the looper idles.
 * The consent library's test switches are static, so tearDown sets both back to null after every
 * test; otherwise a choice set in one test would carry into the next.
 */
package com.mivorio.dev298725.app452200;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.pixabay.PixabayServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every test starts the PixabayServer first so the grids that MainActivity builds get search
     * responses.
     */
    @Before
    public void setUp() {
        PixabayServer.start();
    }

    @After
    public void tearDown() {
        ConsentInformation.setServerAnswerForTesting(null);
        com.google.ads.consent.ConsentForm.setChoiceForTesting(null);
    }

    /**
     * Builds, creates, starts and resumes MainActivity, then drains the main looper so that posted
     * consent and ad callbacks have run before a test reads the activity's fields.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsTitleTabsAndDrawerToggle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpapers", ((TextView) activity.findViewById(R.id.mytitle_id)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.myViewPager);
        // Tab 0 must be Popular and tab 1 Latest, as reported by the pager adapter's page titles.
        assertEquals("Popular", pager.getAdapter().getPageTitle(0));
        assertEquals("Latest", pager.getAdapter().getPageTitle(1));
        assertNotNull(activity.getSupportActionBar());
    }

    @Test
    public void startRunsConsentHelperAndInitialisesAdsOnce() {
        // A fresh RequestConfiguration serves as a marker: if the activity initialises ads, it
        // replaces the global configuration, so assertNotSame after start shows that
        // initialisation ran.
        RequestConfiguration marker = new RequestConfiguration.Builder().build();
        MobileAds.setRequestConfiguration(marker);
        MainActivity activity = start();
        ConsentForm helper = activity.consentHelper;
        assertNotNull(helper);
        assertTrue(activity.adsInitialized.get());
        assertNotSame(marker, MobileAds.getRequestConfiguration());

        // The marker is put back and initAds() is called again. The configuration must stay the
        // marker and consentHelper the same object, so a second call changes nothing.
        MobileAds.setRequestConfiguration(marker);
        activity.initAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(marker, MobileAds.getRequestConfiguration());
        assertSame(helper, activity.consentHelper);
    }

    /**
     * Clears the "sharedpref" file and sets what the consent server will report. It then builds
     * the app's ConsentForm helper on the application and drains the looper, so the posted update
     * callback has written its keys before the prefs are returned.
     */
    private static SharedPreferences consentAnswer(ConsentStatus status) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sharedpref", 0);
        // commit() finishes the clear synchronously, before the helper writes to the same file.
        prefs.edit().clear().commit();
        ConsentInformation.setServerAnswerForTesting(status);
        new ConsentForm(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        return prefs;
    }

    @Test
    public void storedConsentKeysFollowWhatTheLibraryReports() {
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the assertion instead of passing by default.
        SharedPreferences prefs = consentAnswer(ConsentStatus.NON_PERSONALIZED);
        assertFalse(prefs.getBoolean("ADS_PERSONALIZED", true));
        assertTrue(prefs.getBoolean("has_consent", false));
        prefs = consentAnswer(ConsentStatus.PERSONALIZED);
        assertTrue(prefs.getBoolean("ADS_PERSONALIZED", false));
        assertTrue(prefs.getBoolean("has_consent", false));
        // A null answer makes the update fail, and then neither key may be written.
        prefs = consentAnswer(null);
        assertFalse(prefs.contains("ADS_PERSONALIZED") || prefs.contains("has_consent"));
    }

    @Test
    public void consentFormShownAtStartStoresTheUsersChoice() {
        // With a choice set, the library form loads and then closes at once with NON_PERSONALIZED.
        // Starting the activity must therefore store "not personalised" with consent given.
        com.google.ads.consent.ConsentForm.setChoiceForTesting(ConsentStatus.NON_PERSONALIZED);
        SharedPreferences prefs = start().getSharedPreferences("sharedpref", 0);
        assertFalse(prefs.getBoolean("ADS_PERSONALIZED", true));
        assertTrue(prefs.getBoolean("has_consent", false));
    }

    @Test
    public void drawerOpensFavoritesAndSettingsAndCloses() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // Opening without animation makes isDrawerOpen true at once.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        Intent fav = shadow.getNextStartedActivity();
        // The class name and the toWhere extra are joined into one string so that a mismatch shows
        // both.
        assertEquals(HelperActivity.class.getName() + " toFavorite", fav.getComponent().getClassName() + " " + fav.getStringExtra("toWhere"));

        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        // Settings is started for a result with request code 233, the code that onActivityResult
        // matches later. coll_id is sent as an empty string.
        assertEquals(233, settings.requestCode);
        assertEquals(HelperActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals("ToSettings", settings.intent.getStringExtra("toWhere"));
        assertEquals("", settings.intent.getStringExtra("coll_id"));

        // The close animation settles on the next frame's computeScroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void settingsResultRelaunchesOnlyWhenTrue() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // Three results that must not relaunch: a cancel, a result of "false", and "true" under
        // another request code. None may start an activity or finish this one.
        activity.onActivityResult(233, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(233, Activity.RESULT_OK, new Intent().putExtra("result", "false"));
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("result", "true"));
        assertNull(shadow.getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Only request 233 with RESULT_OK and result "true" restarts MainActivity and finishes the
        // current instance.
        activity.onActivityResult(233, Activity.RESULT_OK, new Intent().putExtra("result", "true"));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Two seconds of looper time put the next press outside the window, so it counts as a
        // first press again: a second toast, and no finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // This press follows at once, inside the two-second window, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
