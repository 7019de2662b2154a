/*
 * Presents a wa instance as a java.util.Collection view. Membership, size, emptiness, clearing,
 * iteration and removals are passed straight to the backing object, so the view shows its current
 * contents. add and addAll throw UnsupportedOperationException. Bulk removals and array copies
 * walk the backing object by position, reading each value with k and deleting with i.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public final class ArraySetView implements Collection {
    public final wa set;

    public ArraySetView(wa backing) {
        this.set = backing;
    }

    @Override // java.util.Collection
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    public final void clear() {
        this.set.clear();
    }

    @Override // java.util.Collection
    public final boolean contains(Object obj) {
        // A non-negative result from a counts as present. remove uses that same result as the
        // position it passes to i.
        return this.set.a(obj) >= 0;
    }

    @Override // java.util.Collection
    public final boolean containsAll(Collection elements) {
        // Stops at the first element that is missing, so an empty argument yields true.
        Iterator iterator = elements.iterator();
        while (iterator.hasNext()) {
            if (!contains(iterator.next())) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.Collection
    public final boolean isEmpty() {
        return this.set.isEmpty();
    }

    @Override // java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        return new IndexedIterator(this.set, 1);
    }

    @Override // java.util.Collection
    public final boolean remove(Object obj) {
        wa backing = this.set;
        int index = backing.a(obj);
        if (index < 0) {
            return false;
        }
        backing.i(index);
        return true;
    }

    @Override // java.util.Collection
    public final boolean removeAll(Collection elements) {
        wa backing = this.set;
        // size is cached from g and adjusted by hand. After each deletion the loop steps i back
        // and shrinks size, so the same position is read again on the next pass. For example, with
        // size 3 and a hit at 0, i goes to -1 and then back to 0, and size becomes 2.
        int size = backing.g;
        boolean changed = false;
        for (int i = 0; i < size; i++) {
            Object value = backing.k(i);
            if (elements.contains(value)) {
                backing.i(i);
                i--;
                size--;
                changed = true;
            }
        }
        return changed;
    }

    @Override // java.util.Collection
    public final boolean retainAll(Collection elements) {
        wa backing = this.set;
        int size = backing.g;
        boolean changed = false;
        // Same walk as removeAll with the test inverted, so values absent from elements are
        // deleted.
        for (int i = 0; i < size; i++) {
            Object value = backing.k(i);
            if (!elements.contains(value)) {
                backing.i(i);
                i--;
                size--;
                changed = true;
            }
        }
        return changed;
    }

    @Override // java.util.Collection
    public final int size() {
        return this.set.g;
    }

    @Override // java.util.Collection
    public final Object[] toArray(Object[] array) {
        wa backing = this.set;
        int size = backing.g;
        // An array that is too small is replaced by a new one of the same component type and exact
        // size, so a String[] argument yields a String[] result.
        if (array.length < size) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; i++) {
            array[i] = backing.k(i);
        }
        // When the array is larger, the slot just after the last copied value is set to null, as
        // the Collection contract asks.
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    @Override // java.util.Collection
    public final Object[] toArray() {
        wa backing = this.set;
        int size = backing.g;
        // Returns a new Object[] of exactly g entries, in position order.
        Object[] values = new Object[size];
        for (int i = 0; i < size; i++) {
            values[i] = backing.k(i);
        }
        return values;
    }
}
