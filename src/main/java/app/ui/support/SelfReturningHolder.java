/*
 * Extends j_2, passing numSpans straight to it; its o() returns the instance itself.
 */
package app.ui.support;

import e0.j_2;

public final class SelfReturningHolder extends j_2 {
        @Override
        public final j_2 o() {
            return this;
        }

        public SelfReturningHolder(int numSpans) {
            super(numSpans);
        }
    }
