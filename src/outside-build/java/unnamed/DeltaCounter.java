/*
 * Mutable counter whose equals, hashCode and toString all follow the current count, so changing
 * count while it sits in a hash set or map leaves it under its old hash.
 */
package unnamed;

public final class DeltaCounter {
    public int count;

    public DeltaCounter() {
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DeltaCounter)) {
            return false;
        }
        final DeltaCounter other = (DeltaCounter) o;
        return count == other.count;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(count);
    }

    @Override
    public String toString() {
        return CommonUtils.concat("DeltaCounter(count=", count, ")");
    }
}
