/*
 * Text view that, after applying a text appearance, reads that style's line height and applies it.
 * setTextAppearance does this only when the theme flag textAppearanceLineHeightEnabled is true or
 * unset. It pulls the MaterialTextAppearance attributes from the style and lets
 * resolveDimensionAttr pick the first usable dimension in pixels.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.resources.MaterialAttributes;
import com.mivorio.dev298725.app452200.R;

public final class LineHeightTextView extends AppCompatTextView {
    /**
     * Tries the given indices in order and stops at the first non-negative pixel size, returning
     * -1 when none is set; a resolved 0 also ends the search.
     */
    public static int resolveDimensionAttr(Context context, TypedArray typedArray, int... attrIndices) {
        int dimension = -1;
        for (int index = 0; index < attrIndices.length && dimension < 0; index++) {
            int attrIndex = attrIndices[index];
            TypedValue typedValue = new TypedValue();
            // type 2 is a theme attribute reference, resolved against the current theme
            if (typedArray.getValue(attrIndex, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                dimension = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                obtainStyledAttributes.recycle();
            } else {
                // Plain dimensions and unset attributes both land here; an unset one yields -1, so
                // the loop moves on to the next index.
                dimension = typedArray.getDimensionPixelSize(attrIndex, -1);
            }
        }
        return dimension;
    }

    @Override // android.widget.TextView
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(resId, com.google.android.material.R.styleable.MaterialTextAppearance);
            // android:lineHeight is listed first, so it wins over the app lineHeight attribute
            // when both are set.
            int resolveDimensionAttr = resolveDimensionAttr(getContext(), obtainStyledAttributes,
                    com.google.android.material.R.styleable.MaterialTextAppearance_android_lineHeight,
                    com.google.android.material.R.styleable.MaterialTextAppearance_lineHeight);
            obtainStyledAttributes.recycle();
            // A negative result leaves the current line height untouched.
            if (resolveDimensionAttr >= 0) {
                setLineHeight(resolveDimensionAttr);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
