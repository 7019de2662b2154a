/*
 * Implements Modifier2 from a density, a font scale and a ScaleConverter. toPx and toSp route
 * text-unit conversion through the converter, and equality and hashing cover all three fields.
 */
package unnamed;

public final class DensityWithConverter implements Modifier2 {
    public final float density;
    public final float fontScale;
    public final ScaleConverter converter;

    public DensityWithConverter(float density, float fontScale, ScaleConverter converter) {
        this.density = density;
        this.fontScale = fontScale;
        this.converter = converter;
    }

    @Override
    public final float toPx(long textUnit) {
        // Only a text unit whose raw type equals this constant is converted; any other unit logs
        // an error and yields 0.
        if (TextUnitTypes.isEqual(TextUnits.getRawType(textUnit), 4294967296L)) {
            return this.converter.spToDp(TextUnits.getValue(textUnit));
        }
        Logger.reportError("Only Sp can convert to Px");
        return 0.0f;
    }

    @Override
    public final float getDensity() {
        return this.density;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DensityWithConverter) {
                DensityWithConverter densityWithConverter = (DensityWithConverter) other;
                // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f,
                // unlike ==.
                if (Float.compare(this.density, densityWithConverter.density) == 0 && Float.compare(this.fontScale, densityWithConverter.fontScale) == 0 && this.converter.equals(densityWithConverter.converter)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.converter.hashCode() + ObjectUtils.hashFloat(this.fontScale, Float.hashCode(this.density) * 31, 31);
    }

    @Override
    public final float getFontScale() {
        return this.fontScale;
    }

    @Override
    public final String toString() {
        return "DensityWithConverter(density=" + this.density + ", fontScale=" + this.fontScale + ", converter=" + this.converter + ")";
    }

    @Override
    public final long toSp(float dp) {
        // The result packs the converter's value with the same unit-type constant that toPx
        // accepts, so toPx reads it back as convertible.
        return TextUnitFactory.pack(4294967296L, this.converter.dpToSp(dp));
    }
}
