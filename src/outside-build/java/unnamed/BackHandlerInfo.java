/*
 * Holds an owner object and a long key, with equality and hashing based on both.
 */
package unnamed;

public final class BackHandlerInfo extends BaseHandlerInfo {
    public final Object owner;
    public final long compositeKey;

    public BackHandlerInfo(long compositeKey, Object owner) {
        this.owner = owner;
        this.compositeKey = compositeKey;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BackHandlerInfo)) {
            return false;
        }
        BackHandlerInfo other = (BackHandlerInfo) obj;
        // owner must be non-null, because equals and hashCode call methods on it directly.
        return this.owner.equals(other.owner) && this.compositeKey == other.compositeKey;
    }

    public final int hashCode() {
        // For example, owner hash 3 and key 10 give 3*31+10=103.
        return Long.hashCode(this.compositeKey) + (this.owner.hashCode() * 31);
    }

    public final String toString() {
        return "BackHandlerInfo(owner=" + this.owner + ", compositeKey=" + this.compositeKey + ")";
    }
}
