/*
 * Value wrapper around one long that packs two ints, the upper 32 bits and the lower 32 bits.
 * Equality and hashing use the raw long.
 */
package unnamed;

public final class IntSizeValue {
    public final long packedValue;

    public IntSizeValue(long j) {
        this.packedValue = j;
    }

    public static final boolean areEqual(long j, long j2) {
        return j == j2;
    }

    public static String toDisplayString(long j) {
        // The upper half comes from a signed shift and the lower half from a mask and cast. So (3L
        // << 32) | 4 prints "3 x 4", and a lower half of 2^31 or more prints as negative.
        int i = (int) (j >> 32);
        int i2 = (int) (j & 4294967295L);
        return i + " x " + i2;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof IntSizeValue) && this.packedValue == ((IntSizeValue) obj).packedValue;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.packedValue);
    }

    @Override
    public final String toString() {
        return toDisplayString(this.packedValue);
    }
}
