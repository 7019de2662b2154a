package unnamed;

import java.util.Map;

/**
 * Immutable key/value pair. Kind 0 gets value-based equality, hashing and key=value text; any
 * other kind keeps Object's identity behavior.
 */
public class ReadOnlyEntry implements Map.Entry, ListIteratorMarker {

    public final int kind;
    public final Object key;
    public final Object value;

    @Override // java.util.Map.Entry
    public final Object getKey() {
        switch (this.kind) {
            case 0:
                return this.key;
        }
        return this.key;
    }

    @Override // java.util.Map.Entry
    public Object getValue() {
        switch (this.kind) {
            case 0:
                return this.value;
        }
        return this.value;
    }

    @Override // java.util.Map.Entry
    public Object setValue(Object obj) {
        switch (this.kind) {
            case 0:
                // Every kind rejects changes, since the entry is read-only.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public ReadOnlyEntry(int i, Object obj, Object obj2) {
        this.kind = i;
        this.key = obj;
        this.value = obj2;
    }

    public boolean equals(Object obj) {
        boolean equals;
        switch (this.kind) {
            case 0:
                boolean z = false;
                Map.Entry entry = obj instanceof Map.Entry ? (Map.Entry) obj : null;
                // Equal to any Map.Entry with an equal key and value, not only to another
                // ReadOnlyEntry.
                if (entry != null && Equality.areEqual(entry.getKey(), this.key) && Equality.areEqual(entry.getValue(), getValue())) {
                    z = true;
                }
                return z;
        }
        equals = super.equals(obj);
        return equals;
    }

    public int hashCode() {
        int hashCode;
        switch (this.kind) {
            case 0:
                Object obj = this.key;
                int i = 0;
                int hashCode2 = obj != null ? obj.hashCode() : 0;
                Object value = getValue();
                if (value != null) {
                    i = value.hashCode();
                }
                // Key hash XOR value hash, with null counted as 0. This is the formula Map.Entry
                // defines, so kind 0 entries match other entry types in hashed collections.
                return hashCode2 ^ i;
        }
        hashCode = super.hashCode();
        return hashCode;
    }

    public String toString() {
        String sb;
        switch (this.kind) {
            case 0:
                Object value = getValue();
                sb = this.key + "=" + value;
                return sb;
        }
        sb = super.toString();
        return sb;
    }
}
