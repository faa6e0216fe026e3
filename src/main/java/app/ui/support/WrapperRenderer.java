/*
 * Extends g_2 and hands the given j_2 unchanged to its constructor.
 */
package app.ui.support;

import e0.j_2;

import e5.g_2;

public final class WrapperRenderer extends g_2 {
        public WrapperRenderer(j_2 renderer) {
            super(renderer);
        }
    }
