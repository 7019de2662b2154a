/*
 * Holds an id, a Bundle of extras and an owner, and gives them field-by-field equality, a hash
 * that mixes all three, and a text form that lists them under the names a, b and c.
 */
package unnamed;

import android.os.Bundle;

public final class TripleKey extends CommonUtils {

    public final long id;
    public final Bundle extras;
    public final CancellableResource owner;

    public TripleKey(long id, Bundle extras, CancellableResource owner) {
        this.id = id;
        this.extras = extras;
        this.owner = owner;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TripleKey)) {

            return false;
        }
        TripleKey other = (TripleKey) obj;
        // A null extras or owner on this side throws NullPointerException instead of returning
        // false.
        return id == other.id && this.extras.equals(other.extras) && this.owner.equals(other.owner);
    }

    @Override
    public final int hashCode() {
        // Mixes as (hash(id) * 31 + extras hash) * 31 + owner hash, so id 1, extras hash 0 and
        // owner hash 5 give (31 + 0) * 31 + 5 = 966.
        return this.owner.hashCode() + (((this.extras.hashCode() + (Long.hashCode(this.id) * 31)) * 31)) ;
    }

    @Override
    public final String toString() {
        Long l = this.id;
        Object[] values = {l, this.extras, this.owner};

            String string = "a;b;c";
            String[] names = string.length() == 0 ? new String[0] : string.split(";");
            Class<TripleKey> cls = TripleKey.class;
            StringBuilder sb = new StringBuilder();
            sb.append(cls.getSimpleName()).append("[");
            for (int size = 0; size < names.length; size++) {
                sb.append(names[size]);
                sb.append("=");
                sb.append(values[size]);
                if (size != names.length - 1) {
                    sb.append(", ");
                }
            }
            sb.append("]");
            return sb.toString();
    }
}
