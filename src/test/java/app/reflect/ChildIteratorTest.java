/*
 * Tests ChildIterator in its two forms: kind 0 walks an object array and kind 1 walks the children
 * of a ViewGroup. The tests cover what happens past the end and on remove.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.View;
import android.widget.LinearLayout;

import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChildIteratorTest {

    @Test
    public void arrayIteratesThenFailsAtEndAndIsReadOnly() {
        ChildIterator it = new ChildIterator(0, new Object[]{"a", "b"});
        assertEquals("a", it.next());
        assertEquals("b", it.next());
        assertFalse(it.hasNext());
        // Past the end, next throws but leaves index at 2, so hasNext stays false.
        assertThrows(NoSuchElementException.class, it::next);
        assertEquals(2, it.index);
        assertFalse(it.hasNext());
        assertThrows(UnsupportedOperationException.class, it::remove);
    }

    @Test
    public void viewGroupIteratesChildrenAndRemovesTheLastReturned() {
        LinearLayout group = new LinearLayout(RuntimeEnvironment.getApplication());
        View[] children = new View[3];
        for (int i = 0; i < 3; i++) group.addView(children[i] = new View(group.getContext()));

        ChildIterator it = new ChildIterator(1, group);
        assertSame(children[0], it.next());
        assertSame(children[1], it.next());
        // remove takes out the last returned child, children[1]. The group drops to 2 children,
        // and the next call returns children[2] rather than skipping it.
        it.remove();
        assertEquals(2, group.getChildCount());
        assertSame(children[0], group.getChildAt(0));
        assertSame(children[2], it.next());
        assertFalse(it.hasNext());
        // The ViewGroup form fails past the end with IndexOutOfBoundsException, unlike the array
        // form.
        assertThrows(IndexOutOfBoundsException.class, it::next);
    }
}
