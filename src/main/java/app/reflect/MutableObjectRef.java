/*
 * Serializable mutable object holder; toString prints "null" while empty.
 */
package app.reflect;

import java.io.Serializable;

public final class MutableObjectRef implements Serializable {
    public Object element;

    @Override
    public final String toString() {
        return String.valueOf(this.element);
    }
}
