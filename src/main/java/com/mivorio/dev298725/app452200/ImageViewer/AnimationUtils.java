/*
 * Toggles a view between shown and hidden with an alpha fade lasting the platform double-tap
 * timeout.
 */
package com.mivorio.dev298725.app452200.ImageViewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewConfiguration;

final class AnimationUtils {

    // Conditionally fades in or out a view based on its current visibility.
    static void animateVisibility(final View view) {
        final boolean isVisible = view.getVisibility() == View.VISIBLE;
        // A VISIBLE view fades from 1 to 0, while an INVISIBLE or GONE view fades from 0 to 1.
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", isVisible ? 1 : 0, isVisible ? 0 : 1);
        alphaAnimator.setDuration(ViewConfiguration.getDoubleTapTimeout());
        if (isVisible) {
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is set only after the fade-out ends, so the view stays drawn while its
                    // alpha drops.
                    view.setVisibility(View.GONE);
                }
            });
        } else {
            // The view is made visible before the fade-in starts, so the rising alpha can be seen.
            view.setVisibility(View.VISIBLE);
        }
        alphaAnimator.start();
    }

    // Private constructor
    private AnimationUtils() {
        throw new AssertionError();
    }
}
