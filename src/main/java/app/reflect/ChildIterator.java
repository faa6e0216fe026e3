/*
 * Iterates either an Object array (kind 0) or the children of a ViewGroup (any other kind), using
 * one index that points at the next element. The kind is fixed at construction and decides how
 * source is cast, so a mismatched source throws ClassCastException on first use.
 */
package app.reflect;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class ChildIterator implements Iterator, KMappedMarker {
    public int index;
    public final int kind;
    public final Object source;

    public ChildIterator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return this.index < ((Object[]) this.source).length;
            default:
                return this.index < ((ViewGroup) this.source).getChildCount();
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        switch (this.kind) {
            case 0:
                try {
                    int current = this.index;
                    this.index = current + 1;
                    return ((Object[]) this.source)[current];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // The index was already advanced before the failed read; stepping it back
                    // keeps hasNext and a later next consistent after reading past the end.
                    this.index--;
                    throw new NoSuchElementException(e.getMessage());
                }
            default:
                int current = this.index;
                this.index = current + 1;
                View childAt = ((ViewGroup) this.source).getChildAt(current);
                // getChildAt gives null past the last child; the index stays advanced in this
                // case.
                if (childAt == null) {
                    throw new IndexOutOfBoundsException();
                }
                return childAt;
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                // Removes the child last returned and steps back, so the child that slides into
                // its slot is returned next. Example: after next returned child 2 the index is 3;
                // removal takes child 2 and sets the index to 2, where the former child 3 now
                // sits.
                int previous = this.index - 1;
                this.index = previous;
                ((ViewGroup) this.source).removeViewAt(previous);
                return;
        }
    }
}
