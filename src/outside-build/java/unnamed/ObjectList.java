/*
 * Growable array list of objects, backed by elements, with size counting the used prefix. Every
 * insert path grows the array first, shifts the tail right with System.arraycopy, then fills the
 * gap. Removals shift later items left and null the vacated slots. asList hands out one cached
 * list view of this object.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

public final class ObjectList implements RandomAccess {
    public Object[] elements;
    public int size;
    public ObjectListView asListView;

    /**
     * The given array becomes the storage as is and size starts at 0, so its contents count for
     * nothing until they are overwritten.
     */
    public ObjectList(Object[] elements) {
        this.elements = elements;
        this.size = 0;
    }

    /**
     * Index must lie in 0..size; for index equal to size nothing shifts, and this behaves like
     * add.
     */
    public final void insert(int index, Object element) {
        int i = this.size + 1;
        Object[] objArr = this.elements;
        if (objArr.length < i) {
            grow(i);
        }
        Object[] objArr2 = this.elements;
        int i2 = this.size;
        if (index != i2) {
            System.arraycopy(objArr2, index, objArr2, index + 1, i2 - index);
        }
        objArr2[index] = element;
        this.size++;
    }

    public final void add(Object element) {
        int i = this.size + 1;
        Object[] objArr = this.elements;
        if (objArr.length < i) {
            grow(i);
        }
        Object[] objArr2 = this.elements;
        int i2 = this.size;
        objArr2[i2] = element;
        this.size = i2 + 1;
    }

    /**
     * Copies the other list's used prefix into place; an empty source leaves this list unchanged
     * and triggers no growth.
     */
    public final void insertBuffer(int index, ObjectList objectList) {
        int elementsCount = objectList.size;
        if (elementsCount != 0) {
            int i = this.size + elementsCount;
            Object[] objArr = this.elements;
            if (objArr.length < i) {
                grow(i);
            }
            Object[] objArr2 = this.elements;
            int i2 = this.size;
            if (index != i2) {
                System.arraycopy(objArr2, index, objArr2, index + elementsCount, i2 - index);
            }
            System.arraycopy(objectList.elements, 0, objArr2, index, elementsCount);
            this.size += elementsCount;
        }
    }

    /**
     * Same steps as insertBuffer, but reads positionally from a List; an empty list returns before
     * any growth.
     */
    public final void insertAllList(int index, List list) {
        if (list.isEmpty()) return;

        int numElements = list.size();
        int i = this.size + numElements;
        Object[] objArr = this.elements;
        if (objArr.length < i) {
            grow(i);
        }
        Object[] objArr2 = this.elements;
        int i2 = this.size;
        if (index != i2) {
            System.arraycopy(objArr2, index, objArr2, index + numElements, i2 - index);
        }
        int size = list.size();
        for (int i3 = 0; i3 < size; i3++) {
            objArr2[index + i3] = list.get(i3);
        }
        this.size += numElements;
    }

    /**
     * Returns false only for an empty collection; the collection's iteration order decides the
     * order of the items placed at i.
     */
    public final boolean insertAllCollection(int i, Collection elements) {

        if (elements.isEmpty()) {
            return false;
        }

        int newElementCount = elements.size();

        int requiredSize = this.size + newElementCount;
        if (this.elements.length < requiredSize) {
            grow(requiredSize);
        }

        Object[] internalArray = this.elements;

        // Shift the tail to make room
        if (i != this.size) {
            System.arraycopy(
                    internalArray, i,                 // Source (start copying from 'index')
                    internalArray, i + newElementCount, // Destination (start pasting at 'index + count')
                    this.size - i                     // Length (copy everything currently after 'index')
            );
        }

        // Fill the gap
        int idx = 0;
        for (Object value : elements) {
            int next = idx + 1;
            // Guards against the position counter wrapping negative past Integer.MAX_VALUE.
            if (idx < 0) {
                IndexChecks.throwIndexOverflow();
                throw null;
            }
            internalArray[idx + i] = value;
            idx = next;
        }

        this.size += newElementCount;
        return true;
    }

    /**
     * The view is created once, from tag 1 and this list, and the same view is returned on every
     * later call.
     */
    public final List asList() {
        ObjectListView objectListView = this.asListView;
        if (objectListView != null) {
            return objectListView;
        }
        ObjectListView objectListView2 = new ObjectListView(1, this);
        this.asListView = objectListView2;
        return objectListView2;
    }

    /**
     * Nulls every used slot so removed objects can be collected; capacity is kept.
     */
    public final void clear() {
        Object[] objArr = this.elements;
        int i = this.size;
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = null;
        }
        this.size = 0;
    }

    /**
     * Linear scan from index 0; an empty list returns false without reading elements.
     */
    public final boolean contains(Object element) {
        int i = this.size - 1;
        if (i >= 0) {
            int i2 = 0;
            while (!Equality.areEqual(this.elements[i2], element)) {
                if (i2 == i) {
                    return false;
                }
                i2++;
            }
            return true;
        }
        return false;
    }

    public final int indexOf(Object element) {
        Object[] objArr = this.elements;
        int i = this.size;
        for (int i2 = 0; i2 < i; i2++) {
            if (Equality.areEqual(element, objArr[i2])) {
                return i2;
            }
        }
        return -1;
    }

    public final boolean remove(Object element) {
        int indexOf = indexOf(element);
        if (indexOf >= 0) {
            removeAt(indexOf);
            return true;
        }
        return false;
    }

    /**
     * Shifts later items left by one and nulls the old last slot; removing index 1 from [a, b, c]
     * leaves [a, c] with slot 2 null.
     */
    public final Object removeAt(int index) {
        Object[] objArr = this.elements;
        Object obj = objArr[index];
        int i = this.size;
        if (index != i - 1) {
            System.arraycopy(objArr, index + 1, objArr, index, i - (index + 1));
        }
        int i2 = this.size - 1;
        this.size = i2;
        objArr[i2] = null;
        return obj;
    }

    /**
     * Removes the half-open range [i, i2); an empty or reversed range does nothing. With size 5, i
     * 1 and i2 3, slots 3 and 4 move to 1 and 2, slots 3 and 4 are nulled, and size becomes 3.
     */
    public final void removeRange(int i, int i2) {
        if (i2 > i) {
            int i3 = this.size;
            if (i2 < i3) {
                Object[] objArr = this.elements;
                System.arraycopy(objArr, i2, objArr, i, i3 - i2);
            }
            int i4 = this.size;
            int newSize = i4 - (i2 - i);
            int last = i4 - 1;
            if (newSize <= last) {
                int i5 = newSize;
                while (true) {
                    this.elements[i5] = null;
                    if (i5 == last) {
                        break;
                    }
                    i5++;
                }
            }
            this.size = newSize;
        }
    }

    /**
     * New capacity is the larger of minCapacity and double the old length: length 4 with
     * minCapacity 5 gives 8, and an empty array gives exactly minCapacity.
     */
    public final void grow(int minCapacity) {
        Object[] old = elements;
        int oldLen = old.length;
        Object[] newArr = new Object[Math.max(minCapacity, oldLen * 2)];
        System.arraycopy(old, 0, newArr, 0, oldLen);
        elements = newArr;
    }
}
