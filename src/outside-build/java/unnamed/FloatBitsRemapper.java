/*
 * Remaps a float through another PositionSource. The float is packed with half of one of source's
 * packed ints into a two-float long, and the matching component of the result is read back. Mode 0
 * places input in the low 32 bits, with half the high int of source above it. Any other mode
 * places input in the high bits, with half the low int below it.
 */
package unnamed;

public final class FloatBitsRemapper {
    public final int mode;
    public final BiHandler callback;

    public FloatBitsRemapper(int mode, BiHandler callback) {
        this.mode = mode;
        this.callback = callback;
    }

    // Two floats are packed into one long (high and low 32 bits); one component of the remapped value is returned.
    public final float remapComponent(float input, PositionSource source, PositionSource other) {
        switch (mode) {
        default:
            // The low 32 bits are read as a signed int before halving, so for example 101 gives
            // 50.5f.
            float half = (int) (source.packed() & 0xFFFFFFFFL) / 2.0f;
            long bits = (long) Float.floatToRawIntBits(input);
            long result = other.remap(source, Float.floatToRawIntBits(half) & 0xFFFFFFFFL | bits << 32);
            return Float.intBitsToFloat((int) ((result >> 32) & 0xFFFFFFFFL));
        case 0:
            long bits2 = (long) Float.floatToRawIntBits((int) (source.packed() >> 32) / 2.0f);
            long result2 = other.remap(source, bits2 << 32 | Float.floatToRawIntBits(input) & 0xFFFFFFFFL);
            return Float.intBitsToFloat((int) (result2 & 0xFFFFFFFFL));
        }
    }
}
