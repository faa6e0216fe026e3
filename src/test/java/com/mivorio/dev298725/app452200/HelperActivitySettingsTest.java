/*
 * Tests the settings screen of HelperActivity, opened with toWhere set to ToSettings and a coll_id
 * extra. Helpers click a settings card and return the AlertDialog it shows, press dialog buttons
 * and flush the main looper, and read the intent a link card starts, unwrapping a chooser. The
 * tests check that choices are stored in the sharedpref file and echoed in hint texts. They also
 * check that back reports RESULT_OK after a change and RESULT_CANCELED without one, that the
 * ad-settings card needs stored consent, and that coll_id scrollToBottom scrolls the page.
 */
package com.mivorio.dev298725.app452200;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelperActivitySettingsTest {

    @After
    public void tearDown() {
        // Clears the fake consent answer that one test sets, so it does not carry into later
        // tests.
        ConsentInformation.setServerAnswerForTesting(null);
    }

    private static HelperActivity open(String collId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelperActivity.class)
                .putExtra("toWhere", "ToSettings").putExtra("coll_id", collId);
        HelperActivity activity = Robolectric.buildActivity(HelperActivity.class, intent).setup().get();
        // Runs tasks posted during setup before the test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static AlertDialog click(Activity activity, int cardId) {
        activity.findViewById(cardId).performClick();
        // Expects the card to open an AlertDialog, found as the latest dialog shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // AlertDialog buttons deliver through a Handler
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog defaultSearch(Activity activity, String word) {
        AlertDialog dialog = click(activity, R.id.ic_card_default);
        // The search word field is the first child of the dialog's custom view frame.
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(word);
        return dialog;
    }

    @Test
    public void cardsStoreChoicesUpdateHintsAndBackReportsChange() {
        HelperActivity activity = open("");
        SharedPreferences prefs = activity.getSharedPreferences("sharedpref", 0);
        assertEquals("Settings", text(activity, R.id.mytitle_id));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_settingView).getVisibility());
        // performClick does not check visibility, so this hidden card is still clicked later by
        // defaultSearch.
        assertEquals(View.GONE, activity.findViewById(R.id.ic_card_default).getVisibility());

        // Position 1 picks the second list entry; for the span card that stores 3.
        click(activity, R.id.ic_card_span).getListView().performItemClick(null, 1, 1);
        assertEquals(3, prefs.getInt("spanCount", 0));
        assertEquals("3", text(activity, R.id.id_span_hint));

        // Position 2 of the mode list stores the orientation string vertical.
        click(activity, R.id.ic_card_mode).getListView().performItemClick(null, 2, 2);
        assertEquals("vertical", prefs.getString("KeyOrientation", null));
        assertEquals("vertical", text(activity, R.id.id_mode_hint));

        assertEquals("Show all images.", text(activity, R.id.id_safe_hint));
        // Entry 1 of the safe-mode list stores its index and also sets KeySafeMode to true.
        click(activity, R.id.ic_card_safe).getListView().performItemClick(null, 1, 1);
        assertEquals(1, prefs.getInt("safeModeId", 0));
        assertTrue(prefs.getBoolean("KeySafeMode", false));
        assertEquals("Show only images suitable for all ages.", text(activity, R.id.id_safe_hint));

        // The word is trimmed before it is stored, so " nature " becomes nature.
        press(defaultSearch(activity, " nature "), DialogInterface.BUTTON_POSITIVE);
        assertEquals("nature", prefs.getString("DefaultWord", null));
        assertEquals("Choose the default search. (current: nature)", text(activity, R.id.id_default_hint));

        // After these changes, back sets RESULT_OK with the extra result "true" and finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("true", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }

    private static String launched(HelperActivity activity, int cardId) {
        activity.findViewById(cardId).performClick();
        Intent i = shadowOf(activity).getNextStartedActivity();
        // Share intents arrive wrapped in a chooser, so the inner intent is unwrapped before its
        // action is read.
        if (Intent.ACTION_CHOOSER.equals(i.getAction())) i = i.getParcelableExtra(Intent.EXTRA_INTENT);
        // Gives the action plus the data URI, or EXTRA_TEXT when there is no data; for example,
        // the recommend card yields ACTION_SEND followed by the store URL.
        return i.getAction() + " " + (i.getData() != null ? i.getDataString() : i.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linkCardsStartTheirIntentsAndBackWithoutChangeCancels() {
        HelperActivity activity = open("");
        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        assertEquals(Intent.ACTION_SEND + " " + store, launched(activity, R.id.id_card_recommend));
        assertEquals(Intent.ACTION_VIEW + " " + store, launched(activity, R.id.id_card_rate));
        assertEquals(Intent.ACTION_SENDTO + " mailto:", launched(activity, R.id.id_card_feedback));
        assertEquals(Intent.ACTION_VIEW + " https://example.com/privacy", launched(activity, R.id.id_card_privacy));

        // Nothing was changed: back reports RESULT_CANCELED, so MainActivity does not relaunch.
        activity.findViewById(R.id.imgBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancelling starts no further activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adSettingsCardOnlyWithConsentAndReopensConsent() {
        // Without stored consent the ad-settings card is hidden.
        assertEquals(View.GONE, open("").findViewById(R.id.id_card_ad_settings).getVisibility());

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sharedpref", 0);
        // commit writes synchronously, so the activity opened next reads the stored consent.
        prefs.edit().putBoolean("has_consent", true).putBoolean("ADS_PERSONALIZED", true).commit();
        HelperActivity activity = open("");
        View card = activity.findViewById(R.id.id_card_ad_settings);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The fake consent server answers NON_PERSONALIZED, so after the card is clicked and the
        // looper idles, the stored ADS_PERSONALIZED flag is false.
        ConsentInformation.setServerAnswerForTesting(ConsentStatus.NON_PERSONALIZED);
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("ADS_PERSONALIZED", true));
    }

    @Test
    public void scrollToBottomScrollsSettings() {
        // With an empty coll_id the settings page stays at the top; scrollToBottom moves it down.
        assertEquals(0, ((ScrollView) open("").findViewById(R.id.id_settingView)).getScrollY());
        HelperActivity activity = open("scrollToBottom");
        ScrollView scroll = activity.findViewById(R.id.id_settingView);
        assertEquals("3.5.6", text(activity, R.id.id_version_hint));
        assertTrue(scroll.getScrollY() > 0);
    }
}
