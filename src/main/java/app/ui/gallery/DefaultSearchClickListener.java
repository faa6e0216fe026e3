/*
 * Opens a dialog with a text field when the default-search card is tapped. On OK the trimmed text
 * is saved as DefaultWord in the sharedpref preferences, the card's hint shows it, and the
 * activity's fromSettingsBack flag is set. Cancel closes the dialog without touching any of them.
 */
package app.ui.gallery;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivorio.dev298725.app452200.HelperActivity;
import com.mivorio.dev298725.app452200.R;

/**
 * Default search card: stores the words NewImages searches when no search was made
 * ("DefaultWord"). Blank text changes nothing.
 */
public final class DefaultSearchClickListener implements View.OnClickListener {
    public final HelperActivity activity;
    public final TextView hint;

    public DefaultSearchClickListener(HelperActivity activity, TextView hint) {
        this.activity = activity;
        this.hint = hint;
    }

    @Override
    public void onClick(View view) {
        EditText input = new EditText(activity);
        new AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                .setTitle("Default search")
                .setView(input)
                .setPositiveButton("OK", (dialog, which) -> {
                    // Trimming stores "  sunset " as "sunset". The dialog closes on OK whether or
                    // not anything was saved.
                    String word = input.getText().toString().trim();
                    if (word.isEmpty()) return;
                    activity.getSharedPreferences("sharedpref", HelperActivity.MODE_PRIVATE).edit().putString("DefaultWord", word).apply();
                    hint.setText("Choose the default search. (current: " + word + ")");
                    activity.fromSettingsBack = true;
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
