/*
 * Wraps a vertical alignment as a cross-axis value with equality based on that alignment.
 */
package unnamed;

public final class VerticalCrossAxisAlignment {
    public final VerticalAlignment vertical;

    public VerticalCrossAxisAlignment(VerticalAlignment vertical) {
        this.vertical = vertical;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VerticalCrossAxisAlignment)) {
            return false;
        }
        if (!Equality.areEqual(this.vertical, ((VerticalCrossAxisAlignment) obj).vertical)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Only the alignment's bias feeds the hash, and hashCode requires a non-null vertical,
        // whereas equals accepts null through Equality.areEqual.
        return Float.hashCode(this.vertical.bias);
    }

    public final String toString() {
        return "VerticalCrossAxisAlignment(vertical=" + this.vertical + ")";
    }
}
