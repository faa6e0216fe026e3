/*
 * Shows a single-choice dialog of safe-search modes with the stored choice checked. Picking one
 * saves its index and a derived boolean, updates the card's hint, sets fromSettingsBack and closes
 * the dialog.
 */
package app.ui.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivorio.dev298725.app452200.HelperActivity;
import com.mivorio.dev298725.app452200.R;

/**
 * Safe search card: entry 0 shows all images, entry 1 only images suitable for all ages
 * ("KeySafeMode", sent as safesearch).
 */
public final class SafeModeClickListener implements View.OnClickListener {
    public final HelperActivity activity;
    public final String[] safeModes;
    public final int defaultId;
    public final TextView hint;

    public SafeModeClickListener(HelperActivity activity, String[] safeModes, int defaultId, TextView hint) {
        this.activity = activity;
        this.safeModes = safeModes;
        this.defaultId = defaultId;
        this.hint = hint;
    }

    @Override
    public void onClick(View view) {
        // Until a choice has been saved, defaultId decides which entry is checked.
        int current = activity.getSharedPreferences("sharedpref", HelperActivity.MODE_PRIVATE).getInt("safeModeId", defaultId);
        new AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                .setTitle("Safe search")
                .setSingleChoiceItems(safeModes, current, (dialog, which) -> {
                    // Index and flag are written in one edit. which 1 stores KeySafeMode true, and
                    // which 0 stores false.
                    activity.getSharedPreferences("sharedpref", HelperActivity.MODE_PRIVATE).edit()
                            .putInt("safeModeId", which)
                            .putBoolean("KeySafeMode", which == 1)
                            .apply();
                    // The hint shows the chosen entry's label, for example safeModes[1] after the
                    // second row is picked.
                    hint.setText(safeModes[which]);
                    activity.fromSettingsBack = true;
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
