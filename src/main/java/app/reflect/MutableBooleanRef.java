/*
 * Serializable mutable boolean holder whose toString prints the current value.
 */
package app.reflect;

import java.io.Serializable;

public final class MutableBooleanRef implements Serializable {
    public boolean element;

    @Override
    public final String toString() {
        return String.valueOf(this.element);
    }
}
