/*
 * Click listener that ignores every click, giving a view a handler with no effect.
 */
package com.mivorio.dev298725.app452200.ImageViewer;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        // Intentionally does nothing.
    }

}
