/*
 * Handles a tap on a settings card according to its kind number. Two kinds open a choice dialog
 * that saves a preference and updates a hint. Others start an intent for sharing, the store page,
 * email or the privacy policy, one opens the consent form, and one closes settings with the
 * fromSettingsBack result. The store link is built from the package name.
 */
package app.ui.gallery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivorio.dev298725.app452200.ConsentForm;
import com.mivorio.dev298725.app452200.HelperActivity;
import com.mivorio.dev298725.app452200.R;

/**
 * The settings cards. Kind 0 image orientation, 1 consent form, 2 back, 3 recommend, 4 rate,
 * 5 feedback, 6 privacy policy, 7 column count. A choice that the grid must show sets
 * fromSettingsBack, so MainActivity relaunches when settings close.
 */
public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Array order is the dialog's row order, and each entry serves as both the label and the
     * stored value.
     */
    private static final String[] ORIENTATIONS = {"all", "horizontal", "vertical"};
    /**
     * These are stored as ints through parseInt, so picking "3" saves spanCount 3.
     */
    private static final String[] SPANS = {"2", "3"};

    public final HelperActivity activity;
    public final int kind;

    public SettingsClickListener(HelperActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences prefs = activity.getSharedPreferences("sharedpref", HelperActivity.MODE_PRIVATE);
        // Only kinds 3 and 4 use this link.
        String storeLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        switch (kind) {
            case 0:
                // The stored orientation, "all" by default, picks the checked row. For example,
                // "vertical" checks row 2.
                choose("Image orientation", ORIENTATIONS, prefs.getString("KeyOrientation", "all"), which -> {
                    prefs.edit().putString("KeyOrientation", ORIENTATIONS[which]).apply();
                    ((TextView) activity.findViewById(R.id.id_mode_hint)).setText(ORIENTATIONS[which]);
                });
                break;
            case 1:
                new ConsentForm(activity);
                break;
            case 2:
                // Hands back the flag that the choice dialogs set, which tells the caller whether
                // the grid must be rebuilt.
                activity.finishWithResult(activity.fromSettingsBack);
                break;
            case 3:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, storeLink);
                activity.startActivity(Intent.createChooser(share, "Recommend via"));
                break;
            case 4:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
                break;
            case 5:
                // A mailto: URI with no address limits the chooser to apps that handle mailto
                // links.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " feedback");
                activity.startActivity(Intent.createChooser(mail, "Send feedback"));
                break;
            case 6:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy))));
                break;
            default:
                // spanCount is an int, so it is turned into text to match an entry. The default 2
                // checks row 0.
                choose("Columns", SPANS, String.valueOf(prefs.getInt("spanCount", 2)), which -> {
                    prefs.edit().putInt("spanCount", Integer.parseInt(SPANS[which])).apply();
                    ((TextView) activity.findViewById(R.id.id_span_hint)).setText(SPANS[which]);
                });
                break;
        }
    }

    /**
     * Lets each kind supply its own save step to choose.
     */
    interface Choice {
        void chosen(int which);
    }

    /**
     * A single-choice dialog with the current value checked; picking an entry stores it and marks
     * the change, and cancelling changes nothing.
     */
    private void choose(String title, String[] entries, String current, Choice choice) {
        // If the current value matches no entry, indexOf gives -1 and no row is checked.
        int checked = java.util.Arrays.asList(entries).indexOf(current);
        new AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                .setTitle(title)
                .setSingleChoiceItems(entries, checked, (dialog, which) -> {
                    choice.chosen(which);
                    // The mark is set only on a pick. Cancel leaves fromSettingsBack as it was.
                    activity.fromSettingsBack = true;
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
