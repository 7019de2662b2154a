/*
 * Places one box relative to another from a horizontal and a vertical bias, with sizes and the
 * result packed as two 32-bit ints. Each axis offset is half the difference innerSize minus
 * outerSize, scaled by one plus the bias. Bias -1 gives 0, bias 0 gives half and bias 1 gives the
 * full difference. The horizontal bias is mirrored for non-Ltr layouts.
 */
package unnamed;

/**
 * Alignment implementation based on bias fractions on horizontal and vertical axis.
 */
public final class BiasAlignment implements Scope3 {
    public final float horizontalBias;
    public final float verticalBias;

    public BiasAlignment(float horizontalBias, float verticalBias) {
        this.horizontalBias = horizontalBias;
        this.verticalBias = verticalBias;
    }

    @Override
    public final long align(long outerSize, long innerSize, LayoutDirection layoutDirection) {
        // Width sits in the high 32 bits and height in the low 32 bits of each packed size.
        float y = (float) ((int) (innerSize & 4294967295L) - (int) (outerSize & 4294967295L)) / 2.0F;
        float x = (float) ((int) (innerSize >> 32) - (int) (outerSize >> 32)) / 2.0F;
        float parentBiasX = this.horizontalBias;
        if (layoutDirection != LayoutDirection.Ltr) {
            // Negating the bias for any direction other than Ltr swaps the edges on that axis.
            parentBiasX *= -1.0F;
        }
        float leftAlignBiasX = 1.0F + parentBiasX;
        float leftAlignBiasY = 1.0F + this.verticalBias;
        // Example: inner width 100 and outer width 40 give x = 30. Horizontal bias 0 yields 30, -1
        // yields 0 and 1 yields 60; Math.round turns 30.5 into 31.
        int resultX = Math.round(x * leftAlignBiasX);
        int resultY = Math.round(y * leftAlignBiasY);
        // The mask keeps a negative y from sign-extending over the x half.
        return (long) resultX << 32 | (long) resultY & 4294967295L;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BiasAlignment)) return false;
        BiasAlignment other = (BiasAlignment) o;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, consistent
        // with Float.hashCode.
        if (Float.compare(this.horizontalBias, other.horizontalBias) != 0) return false;
        return Float.compare(this.verticalBias, other.verticalBias) == 0;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(this.horizontalBias);
        return 31 * result + Float.hashCode(this.verticalBias);
    }

    @Override
    public final String toString() {
        return "BiasAlignment(horizontalBias=" + this.horizontalBias + ", verticalBias=" + this.verticalBias + ')';
    }
}
