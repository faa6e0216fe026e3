/*
 * Implements b_2 with an a() whose call has no effect.
 */
package app.ui.gallery;

import j5.b_2;

public final class NoOpCallback implements b_2 {
    @Override
    public final void a() {
        /*do nothing*/
    }
}
