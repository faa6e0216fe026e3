/*
 * Runs a deferred call that carries a position, with kind deciding what target is cast to and what
 * receives the position. All three values are fixed at construction.
 */
package app.ui.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class PositionRunnable implements Runnable {
        public final int kind;
        public final Object target;
        public final int position;

        /**
         * Arguments come in the order position, kind, target, which differs from the field order.
         */
        public PositionRunnable(int position, int kind, Object target) {
            this.kind = kind;
            this.target = target;
            this.position = position;
        }

        @Override
        public final void run() {
            switch (this.kind) {
                // The target is a GalleryFragment; the call is skipped while its recyclerView is
                // null.
                case 0:
                    RecyclerView recyclerView = ((GalleryFragment) this.target).recyclerView;
                    if (recyclerView != null) {
                        recyclerView.g0(this.position);
                    }
                    return;
                // The target must be a g0.b_2, or the cast throws ClassCastException.
                case 1:
                    ((g0.b_2) this.target).g(this.position);
                    return;
                // Any other kind takes the target as a SideSheetBehavior and does nothing when
                // J.get() returns null.
                default:
                    SideSheetBehavior behavior = (SideSheetBehavior) this.target;
                    View child = (View) behavior.J.get();
                    if (child != null) {
                        behavior.z(child, this.position, false);
                    }
            }
        }
    }
