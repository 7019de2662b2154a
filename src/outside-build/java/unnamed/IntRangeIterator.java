/*
 * Iterates boxed ints from first to last inclusive in steps of step, counting down for a negative
 * step; for example, (1, 5, 2) yields 1, 3 and 5.
 */
package unnamed;

import java.util.Iterator;

public final class IntRangeIterator implements Iterator, ListIteratorMarker {
    public final int step;
    public final int end;
    public boolean hasMore;
    public int current;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean hasMore = false;
        // A range that points against the step, such as (5, 1, 1), starts exhausted, with current
        // set to last.
        if (step > 0 ? first <= last : first >= last) {
            hasMore = true;
        }
        this.hasMore = hasMore;
        this.current = hasMore ? first : last;
    }

    public final boolean hasNext() {
        return this.hasMore;
    }

    public final Object next() {
        int current = this.current;
        // The loop ends only when current equals end exactly: that element is returned once, and
        // returning it clears hasMore.
        if (current == this.end) {
            if (!this.hasMore) {
                TransferFunction.throwNoSuchElement();
                return null;
            }
            this.hasMore = false;
        } else {
            this.current = this.step + current;
        }
        return Integer.valueOf(current);
    }

    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
