/*
 * Integer range from first to last that counts as empty when first exceeds last. All empty ranges
 * compare equal and hash to -1, whatever their bounds.
 */
package unnamed;

public final class IntRange extends IntProgressionBase {
    // static companion with EMPTY == IntRange(1, 0)
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public IntRange(int start, int end, int step) {
        super(start, end, step);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Bounds are compared only when at least one range is non-empty. Step is never
            // compared, so 1..5 with step 1 equals 1..5 with step 2.
            if (!this.isEmpty() || !((IntRange) other).isEmpty()) {
                IntRange otherRange = (IntRange) other;
                int otherStart = otherRange.first;
                IntRange thisRange = this;
                int thisStart = thisRange.first;
                if (thisStart != otherStart || thisRange.last != otherRange.last) {
                    return false;
                }
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (this.isEmpty()) {
            return -1;
        }
        // Example: 2..5 hashes to 2*31+5 = 67.
        return this.first * 31 + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
