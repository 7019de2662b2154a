/*
 * Base for read-only iterators over the first size slots of an array. It starts on an empty shared
 * buffer, and reset rebinds the array, bound and position together. hasNext compares index with
 * size, and remove always throws.
 */
package unnamed;

import java.util.Iterator;

public abstract class ArrayIterator implements Iterator, ListIteratorMarker {
    public Object[] elements = HamtNode.EMPTY.buffer;
    public int size;
    public int index;

    public final void reset(Object[] array, int size, int index) {
        this.elements = array;
        this.size = size;
        this.index = index;
    }

    public final boolean hasNext() {
        return this.index < this.size;
    }

    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
