/*
 * Checks that a LineHeightTextView takes its line height from a text appearance that defines one,
 * and otherwise matches a plain AppCompatTextView given the same appearance. Both cases run under
 * Robolectric with the app theme wrapped around the application context.
 */
package app.ui.text;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.AppCompatTextView;

import com.mivorio.dev298725.app452200.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineHeightTextViewTest {

    @Test
    public void lineHeightComesFromTextAppearanceWhenItHasOne() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LineHeightTextView view = new LineHeightTextView(context, null, 0);
        view.setTextAppearance(context, com.google.android.material.R.style.TextAppearance_Material3_BodyLarge);
        // The expected value is 24sp, the line height this test expects from the Material3
        // BodyLarge appearance, converted to pixels at the test display's density and rounded,
        // because getLineHeight returns whole pixels.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, context.getResources().getDisplayMetrics());
        assertEquals(Math.round(px), view.getLineHeight());

        // An appearance without a line height leaves it as a plain text view has it.
        int body1 = androidx.appcompat.R.style.TextAppearance_AppCompat_Body1;
        LineHeightTextView noLine = new LineHeightTextView(context, null, 0);
        // A plain AppCompatTextView with the same appearance is the reference, so the check does
        // not depend on a fixed pixel value.
        AppCompatTextView plain = new AppCompatTextView(context);
        noLine.setTextAppearance(context, body1);
        plain.setTextAppearance(context, body1);
        assertEquals(plain.getLineHeight(), noLine.getLineHeight());
    }
}
