/*
 * Exposes a ScatterSetStorage through java.util.Set; both fields refer to the same storage, so
 * reads via set and writes via mutableSet touch one object. Bulk operations compare size before
 * and after to report whether anything changed. Iteration is handed to PersistentSetIterator, and
 * equals accepts only another KeySetView, comparing the storages.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class KeySetView implements MutableCollectionMarker, Set, ListIteratorMarker {

    public final ScatterSetStorage mutableSet;
    public final ScatterSetStorage set;

    public KeySetView(ScatterSetStorage scatterSetStorage) {
        this.set = scatterSetStorage;
        this.mutableSet = scatterSetStorage;
    }

    @Override
    public final boolean add(Object e) {
        return this.mutableSet.add(e);
    }

    @Override
    public final boolean addAll(Collection collection) {
        ScatterSetStorage scatterSetStorage = this.mutableSet;
        // Each element goes through insert and the result comes from the size difference, so a
        // collection of elements already present returns false.
        int i = scatterSetStorage.size;
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            scatterSetStorage.insert(it.next());
        }
        return i != scatterSetStorage.size;
    }

    @Override
    public final void clear() {
        this.mutableSet.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.set.contains(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!this.set.contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        // An exact class match is required, so a plain Set holding the same elements compares
        // unequal.
        if (this != obj) {
            if (obj != null) {
                Class<?> cls = obj.getClass();
                Class<KeySetView> clazz = KeySetView.class;
                if (clazz == cls) {
                    return this.set.equals(((KeySetView) obj).set);
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.set.hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.set.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new PersistentSetIterator(this);
    }

    @Override
    public final boolean remove(Object obj) {
        return this.mutableSet.remove(obj);
    }

    @Override
    public final boolean removeAll(Collection collection) {
        ScatterSetStorage scatterSetStorage = this.mutableSet;
        int i = scatterSetStorage.size;
        for (Object obj : collection) {
            scatterSetStorage.discard(obj);
        }
        return i != scatterSetStorage.size;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        ScatterSetStorage scatterSetStorage = this.mutableSet;
        // Each metadata word covers eight one-byte slots; a byte below 128 marks a slot in use,
        // and its index is word*8 + position, so word 2 position 3 is elements[19].
        Object[] objArr = scatterSetStorage.elements;
        int i = scatterSetStorage.size;
        long[] jArr = scatterSetStorage.metadata;
        int length = jArr.length - 2;
        if (length >= 0) {
            int i2 = 0;
            while (true) {
                long j = jArr[i2];
                long j2 = -9187201950435737472L;
                // Skip metadata groups in which no slot is occupied
                if ((((~j) << 7) & j & -9187201950435737472L) != j2) {
                    // i3 is 8 for each word before index length and 7 at length, after which the
                    // loop stops; since length is metadata.length - 2, the final word is never
                    // read.
                    int i3 = 8 - ((~(i2 - length)) >>> 31);
                    for (int i4 = 0; i4 < i3; i4++) {
                        if ((255 & j) < 128) {
                            int i5 = (i2 << 3) + i4;
                            // contains2 scans the whole collection for each element in use, so
                            // cost grows with both sizes; misses are removed during the scan.
                            if (!CollectionUtilsKt.contains2((Iterable) collection, objArr[i5])) {
                                scatterSetStorage.removeAt(i5);
                            }
                        }
                        j >>= 8;
                    }
                    if (i3 != 8) {
                        break;
                    }
                }
                if (i2 == length) {
                    break;
                }
                i2++;
            }
        }
        return i != scatterSetStorage.size;
    }

    @Override
    public final int size() {
        return this.set.size;
    }

    @Override
    public final Object[] toArray() {
        return Batcher.toArray(this);
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        return Batcher.toTypedArray(this, objArr);
    }

    @Override
    public final String toString() {
        return this.set.toString();
    }
}
