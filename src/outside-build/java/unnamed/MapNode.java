/*
 * Map entry that is both a tree node (parent, left, right, height) and a link in a circular list
 * of entries (next, prev) around a header entry. Entries compare equal by key and value under the
 * Map.Entry rules.
 */
package unnamed;

import java.util.Map;

public final class MapNode implements Map.Entry {
    public final Object key;
    public MapNode parent;
    public MapNode left;
    public MapNode right;
    public MapNode next;
    public MapNode prev;
    public Object value;
    /**
     * Starts at 1 for a newly made node.
     */
    public int height;

    public MapNode(MapNode parent, Object key, MapNode next, MapNode prev) {
        this.parent = parent;
        this.key = key;
        this.height = 1;
        this.next = next;
        this.prev = prev;
        // Links this node between prev and next, so both neighbours must already be in the list.
        next.prev = this;
        prev.next = this;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Map.Entry) {
            Map.Entry other = (Map.Entry) o;
            Object objK1 = this.key;
            Object objK2 = other.getKey();
            if (objK1 == null ? objK2 == null : objK1.equals(objK2)) {
                Object objV1 = this.value;
                Object objV2 = other.getValue();
                return objV1 == null ? objV2 == null : objV1.equals(objV2);
            }
        }
        return false;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    /**
     * Hash is the key hash XOR the value hash, with 0 for a null key or value, as Map.Entry
     * requires for equal entries.
     */
    @Override
    public final int hashCode() {
        int hashCode;
        Object obj = this.key;
        int x = 0;
        if (obj == null) hashCode = 0;
        else hashCode = obj.hashCode();

        Object v = this.value;
        if (v != null) x = v.hashCode();
        return hashCode ^ x;
    }

    @Override
    public final Object setValue(Object obj) {
        // Null values are rejected here, although a new node's value starts as null.
        if (obj == null) throw new NullPointerException("value == null");
        Object ouVal = this.value;
        this.value = obj;
        return ouVal;
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }

    /**
     * Create the header entry.
     */
    public MapNode() {
        key = null;
        // The header points to itself in both directions, so an empty list is a header alone.
        next = prev = this;
    }
}
