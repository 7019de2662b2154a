package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Set view with no storage of its own: every read and write goes through to `map`. Elements can
 * only leave through this view; add and addAll always throw.
 */
public final class ArrayMapKeySet implements Set {
    public final wa map;

    public ArrayMapKeySet(wa arrayMap) {
        this.map = arrayMap;
    }

    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.b(collection);
    }

    @Override
    public final boolean equals(Object obj) {
        wa arrayMap = this.map;
        if (this == obj) {
            return true;
        }
        if (obj instanceof Set) {
            Set set = (Set) obj;
            // A set whose size or contains throws NullPointerException or ClassCastException for
            // these elements counts as unequal instead of failing.
            try {
                // Sizes are compared first, so the containment check only runs for sets with the
                // same number of elements.
                if (arrayMap.g != set.size()) {
                    return false;
                }
                return arrayMap.b(set);
            } catch (NullPointerException unused) {
                return false;
            } catch (ClassCastException unused2) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        wa arrayMap = this.map;
        // Sums the element hashes, counting null as 0, as the Set contract requires. This keeps
        // the hash equal to that of any other Set holding the same elements.
        int i = 0;
        for (int i2 = arrayMap.g - 1; i2 >= 0; i2--) {
            Object valueAt = arrayMap.g(i2);
            i += valueAt == null ? 0 : valueAt.hashCode();
        }
        return i;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new IndexedIterator(this.map, 0);
    }

    @Override
    public final boolean remove(Object obj) {
        wa arrayMap = this.map;
        int indexOf = arrayMap.e(obj);
        if (indexOf >= 0) {
            arrayMap.i(indexOf);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        wa arrayMap = this.map;
        // The result comes from comparing map.g before and after the loop, so elements that are
        // absent or repeated in `collection` do not change it.
        int i = arrayMap.g;
        for (Object obj : collection) {
            arrayMap.h(obj);
        }
        return i != arrayMap.g;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        wa arrayMap = this.map;
        int i = arrayMap.g;
        for (int i2 = i - 1; i2 >= 0; i2--) {
            if (!collection.contains(arrayMap.g(i2))) {
                arrayMap.i(i2);
            }
        }
        return i != arrayMap.g;
    }

    @Override
    public final int size() {
        return this.map.g;
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        wa arrayMap = this.map;
        int i = arrayMap.g;
        Object[] objArr2 = objArr;
        // An array too short for every element is replaced by a new one of the same component
        // type. Otherwise the caller's array is filled in place.
        if (objArr.length < i) {
            objArr2 = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), i);
        }
        for (int i2 = 0; i2 < i; i2++) {
            objArr2[i2] = arrayMap.g(i2);
        }
        // Following the Collection.toArray contract, the slot right after the last element is
        // nulled. For example, 3 elements written into a length-5 array set index 3 to null and
        // leave index 4 alone.
        if (objArr2.length > i) {
            objArr2[i] = null;
        }
        return objArr2;
    }

    @Override
    public final Object[] toArray() {
        wa arrayMap = this.map;
        int i = arrayMap.g;
        Object[] objArr = new Object[i];
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = arrayMap.g(i2);
        }
        return objArr;
    }
}
