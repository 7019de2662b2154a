/*
 * Base holder for an insertion-ordered map of extras; equality, hash and string form all come from
 * that map alone.
 */
package unnamed;

import java.util.LinkedHashMap;

public abstract class CreationExtras {
    public final LinkedHashMap extras;

    public CreationExtras() {
        this.extras = new LinkedHashMap();
    }

    @Override
    public final boolean equals(final Object obj) {
        // Subclass is not compared, so any two instances whose maps zg0.j reports equal are equal.
        return obj instanceof CreationExtras && zg0.j(this.extras, ((CreationExtras)obj).extras);
    }

    @Override
    public final int hashCode() {
        return this.extras.hashCode();
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("CreationExtras(extras=");
        sb.append(this.extras);
        sb.append(')');
        return sb.toString();
    }
}
