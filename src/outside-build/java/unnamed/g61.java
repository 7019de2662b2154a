/*
 * Provides a read-only Map over a root HamtNode and a stored entry count. Lookups hash the key,
 * using 0 for null, and delegate to the root node. entrySet, keySet and values return view objects
 * built on this map. equals, hashCode, containsValue and toString all work through the entry view.
 * The standard Map mutators throw UnsupportedOperationException, and putEntry is the only way to
 * add; it returns either this map or a new one.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class g61 implements Map, ListIteratorMarker {
    /**
     * Shared empty instance, built from the empty root node with size 0.
     */
    public static final g61 EMPTY;

    static {
        EMPTY = new g61(HamtNode.EMPTY, 0);
    }

    public final HamtNode node;
    public final int size;

    public g61(HamtNode node, int size) {
        this.node = node;
        this.size = size;
    }

    /**
     * A null result from the node means nothing changed, so this map is returned. Otherwise the
     * new root and size plus sizeDelta form a new map; for example, size 4 with delta 1 gives 5.
     */
    public final g61 putEntry(Object obj, EditToken token) {
        int hash = obj != null ? obj.hashCode() : 0;
        NodeResult result = this.node.put(hash, 0, obj, token);
        if (result == null) {
            return this;
        }
        return new g61((HamtNode) result.node, this.size + result.sizeDelta);
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean containsKey(Object obj) {
        int hash = obj != null ? obj.hashCode() : 0;
        return this.node.containsKey(hash, 0, obj);
    }

    /**
     * Scans the entries one by one and stops at the first value equal to the argument.
     */
    @Override
    public boolean containsValue(Object obj) {
        Set<Map.Entry> setEntrySet = entrySet();
        if (!setEntrySet.isEmpty()) {
            for (Map.Entry entry : setEntrySet) {
                Object value = entry.getValue();
                if (Equality.areEqual(value, obj)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final Set entrySet() {
        return new EntryView(this, 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map)) {
            return false;
        }
        Map map = (Map) obj;
        // Maps of different sizes fail fast. After that, every entry of the other map must be
        // found here.
        if (this.size != map.size()) {
            return false;
        }
        Set<Map.Entry> setEntrySet = map.entrySet();
        if ((setEntrySet instanceof Collection) && setEntrySet.isEmpty()) {
            return true;
        }
        for (Map.Entry entry : setEntrySet) {
            if (entry != null) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                Object current = get(key);
                // A null from get is ambiguous, so containsKey separates a key mapped to null from
                // an absent key. A null entry in the other map fails the comparison.
                if (Equality.areEqual(value, current) && (current != null || containsKey(key))) {
                    continue;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public Object get(Object obj) {
        int hash = obj != null ? obj.hashCode() : 0;
        return this.node.get(hash, 0, obj);
    }

    @Override
    public final int hashCode() {
        // Delegates to the entry view, consistent with equals, which also compares entry by entry.
        return entrySet().hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.size == 0;
    }

    @Override
    public final Set keySet() {
        return new EntryView(this, 1);
    }

    @Override
    public final Object put(Object obj, Object obj2) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void putAll(Map map) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object remove(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final String toString() {
        return CollectionUtilsKt.joinToString(entrySet(), ", ", "{", "}", new Transform(1, this), 24);
    }

    @Override
    public final Collection values() {
        return new ValuesView(this);
    }
}
