/*
 * An immutable key made of a name, group, timestamp and owner. Equality, hashing and the readable
 * form are all built from these same four fields, so keys that are equal also hash alike.
 */
package unnamed;

import java.util.Objects;

public final class CacheKey2 extends ti0 {
    public final String name;
    public final gu group;
    public final long timestamp;
    public final yu0 owner;

    public CacheKey2(String name, gu group, long timestamp, yu0 owner) {
        this.name = name;
        this.group = group;
        this.timestamp = timestamp;
        this.owner = owner;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof CacheKey2) {
            CacheKey2 cacheKey2 = (CacheKey2) obj;
            // The timestamp is compared first. The name may be null because it goes through
            // Objects.equals, but this key's group and owner must be non-null or equals throws.
            if (this.timestamp == cacheKey2.timestamp) {
                if (Objects.equals(this.name, cacheKey2.name) && this.group.equals(cacheKey2.group) && this.owner.equals(cacheKey2.owner)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final int hashCode() {
        // Starts with the timestamp hash times 31 and lets ti0.c fold the name in. The group hash
        // is added, the sum is multiplied by 31, and the owner hash is added.
        int combined = ti0.c(Long.hashCode(this.timestamp) * 31, 31, this.name) + this.group.hashCode();
        yu0 ownerValue = this.owner;
        return (combined * 31) + ownerValue.hashCode();
    }

    public final String toString() {
        Long timestampValue = Long.valueOf(this.timestamp);
        Object[] values = {this.name, this.group, timestampValue, this.owner};
        // Labels a to d line up with the values array by position. For example, the output looks
        // like CacheKey2's e20.m prefix followed by [a=n, b=g, c=5, d=o].
        String[] keys = "a;b;c;d".length() == 0 ? new String[0] : "a;b;c;d".split(";");
        Class<CacheKey2> cls = CacheKey2.class;
        StringBuilder sb = new StringBuilder();
        e20.m(cls, sb, "[");
        for (int i = 0; i < keys.length; i++) {
            sb.append(keys[i]);
            sb.append("=");
            sb.append(values[i]);
            // No separator is written after the last pair.
            if (i != keys.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

}
