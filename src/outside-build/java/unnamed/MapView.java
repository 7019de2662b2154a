/*
 * A collection view over an hs0 map whose behaviour is chosen by tag. Tag 0 acts on Map.Entry
 * objects, matching them by key lookup plus value comparison, and any other tag acts on keys.
 * Size, emptiness and clear go straight to the map, and adding always throws. Every removing path
 * calls backing.b() before it changes the map, and the iterator is an es0 built with mode 0 or 1.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MapView extends z {

    public final int tag;
    public final hs0 map;

    public MapView(hs0 map, int tag) {
        super();
        this.tag = tag;
        this.map = map;
    }

    @Override
    public final int a() {
        switch (this.tag) {
            case 0:
                // Both views report the map's m field as their size.
                return this.map.m;
            default:
                return this.map.m;
        }
    }

    @Override
    public final boolean add(Object obj) {
        switch (this.tag) {
            // A null argument throws NullPointerException and a non-entry throws
            // ClassCastException, both before the UnsupportedOperationException.
            case 0:
                ((Map.Entry) obj).getClass();
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean addAll(Collection collection) {
        int currentTag = this.tag;
        // A null collection fails here with NullPointerException before the unsupported error.
        collection.getClass();
        switch (currentTag) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void clear() {
        switch (this.tag) {
            case 0:
                this.map.clear();
                return;
            default:
                this.map.clear();
                return;
        }
    }

    @Override
    public final boolean contains(Object obj) {
        int currentTag = this.tag;
        hs0 backing = this.map;
        switch (currentTag) {
            case 0:
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    // f returns the key's slot, or a negative number when the key is absent. The
                    // entry matches only if zg0.j accepts the value stored at that slot in
                    // backing.f against the entry's value; for example, a key at slot 3 compares
                    // f[3].
                    int index = backing.f(entry.getKey());
                    if (index >= 0) {
                        Object[] values = backing.f;
                        values.getClass();
                        if (zg0.j(values[index], entry.getValue())) {
                            return true;
                        }
                    }
                }
                return false;
            default:
                // The key view tests only key presence.
                return backing.containsKey(obj);
        }
    }

    @Override
    public boolean containsAll(Collection collection) {
        switch (this.tag) {
            case 0:
                collection.getClass();
                hs0 backing = this.map;
                // The entry view hands the bulk check to the map's d, while the key view uses the
                // superclass.
                return backing.d(collection);
            default:
                return super.containsAll(collection);
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (this.tag) {
            case 0:
                return this.map.isEmpty();
            default:
                return this.map.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        int currentTag = this.tag;
        hs0 backing = this.map;
        switch (currentTag) {
            case 0:
                // Passes mode 0 for the entry view and 1 for every other tag.
                return new es0(backing, 0);
            default:
                return new es0(backing, 1);
        }
    }

    @Override
    public final boolean remove(Object obj) {
        int currentTag = this.tag;
        hs0 backing = this.map;
        switch (currentTag) {
            case 0:
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    // b() runs before the lookup, whether or not a match is then removed with j at
                    // the found slot.
                    backing.b();
                    int index = backing.f(entry.getKey());
                    if (index >= 0) {
                        Object[] values = backing.f;
                        values.getClass();
                        if (zg0.j(values[index], entry.getValue())) {
                            backing.j(index);
                            return true;
                        }
                    }
                }
                return false;
            default:
                // Removes by key; an absent key returns false and leaves the map unchanged.
                backing.b();
                int keyIndex = backing.f(obj);
                if (keyIndex < 0) {
                    return false;
                }
                backing.j(keyIndex);
                return true;
        }
    }

    @Override
    public final boolean removeAll(Collection collection) {
        int currentTag = this.tag;
        hs0 backing = this.map;
        collection.getClass();
        switch (currentTag) {
            case 0:
                // Both views call b() and then use the superclass bulk removal, even when nothing
                // ends up removed.
                backing.b();
                return super.removeAll(collection);
            default:
                backing.b();
                return super.removeAll(collection);
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        int currentTag = this.tag;
        hs0 backing = this.map;
        collection.getClass();
        switch (currentTag) {
            case 0:
                // Same order as removeAll: b() first, then the superclass retain logic.
                backing.b();
                return super.retainAll(collection);
            default:
                backing.b();
                return super.retainAll(collection);
        }
    }
}
