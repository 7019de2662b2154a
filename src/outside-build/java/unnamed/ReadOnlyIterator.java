/*
 * Read-only iterator over either an IndexedSource (kind 0) or an object array (kind 1), chosen by
 * which constructor ran. Both walk position forward from zero, and remove always throws. The
 * source's size is read on every hasNext call, so a source that grows or shrinks changes where
 * iteration ends.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ReadOnlyIterator implements Iterator, ListIteratorMarker {
    public int position;
    public final Object source;
    public final int kind;

    public ReadOnlyIterator(IndexedSource snapshot) {
        this.kind = 0;
        this.position = 0;
        this.source = snapshot;
    }

    public ReadOnlyIterator(Object[] array) {
        this.kind = 1;
        this.position = 0;
        // The array constructor rejects null at once, while the source constructor stores its
        // argument unchecked.
        array.getClass();
        this.source = array;
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return position < ((IndexedSource)this.source).size();
            default:
                return position < ((Object[])this.source).length;
        }
    }

    @Override
    public final Object next() {
        Object object;

        switch (this.kind) {
            case 0: {
                if (this.hasNext()) {
                    object = ((IndexedSource)this.source).get(this.position++);
                }
                else {
                    // Past the end, the source branch calls throwNoSuchElement without advancing
                    // position.
                    TransferFunction.throwNoSuchElement();
                    object = null;
                }
                break;
            }
            default: {
                Object[] arr = ((Object[])this.source);
                try {
                    object = arr[position++];
                } catch (ArrayIndexOutOfBoundsException exception) {
                    // Running past the array end rolls position back, so later calls fail at the
                    // same index, and the bounds error becomes a NoSuchElementException with the
                    // same message.
                    this.position--;
                    throw new NoSuchElementException(exception.getMessage());
                }
            }
        }
        return object;
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
