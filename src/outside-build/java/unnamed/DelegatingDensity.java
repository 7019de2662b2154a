/*
 * Wraps an EvalContext and forwards every density and unit conversion to it, while reporting its
 * own fixed layout direction. layout() is the one method with logic of its own: it normalises the
 * requested size and builds a FixedMeasureResult from it.
 */
package unnamed;

import java.util.Map;

public final class DelegatingDensity implements MeasureScope2, EvalContext {

    public final EvalContext density;
    public final LayoutDirection layoutDirection;

    public final float toPxFromUnit(long j) {
        return this.density.toPxFromUnit(j);
    }

    public final MeasureResult layout(int i, int i2, Map map, ContentBuilder function1, ContentBuilder function12) {
        // Negative sizes are clamped to 0 before the range check, so layout(-5, 10) measures as 0
        // by 10.
        if (i < 0) {
            i = 0;
        }
        if (i2 < 0) {
            i2 = 0;
        }
        // Masking with -16777216 (0xFF000000) tests for any bit above the low 24, that is, a value
        // over 16777215; a height of 16777216, for example, is reported through Checks.fail.
        if ((i & -16777216) != 0 || (-16777216 & i2) != 0) {
            Checks.fail("Size(" + i + " x " + i2 + ") is out of range. Each dimension must be between 0 and 16777215.");
        }
        // The map and the first ContentBuilder go into the result unchanged, together with the
        // clamped sizes.
        return new FixedMeasureResult(i, i2, map, function1);
    }

    public final int roundToPx(float f) {
        return this.density.roundToPx(f);
    }

    public final long toPxSize(long j) {
        return this.density.toPxSize(j);
    }

    public final float getDensity() {
        return this.density.getDensity();
    }

    public final float toDpFromUnit(long j) {
        return this.density.toDpFromUnit(j);
    }

    public final LayoutDirection getLayoutDirection() {
        return this.layoutDirection;
    }

    public final long toUnitFromPx(float f) {
        return this.density.toUnitFromPx(f);
    }

    public final float getFontScale() {
        return this.density.getFontScale();
    }

    public final boolean isLookingAhead() {
        return this.density.isLookingAhead();
    }

    public final float intToDp(int i) {
        return this.density.intToDp(i);
    }

    public final long toUnitFromDp(float f) {
        return this.density.toUnitFromDp(f);
    }

    public final float toDp(float f) {
        return this.density.toDp(f);
    }

    public final long toDpSize(long j) {
        return this.density.toDpSize(j);
    }

    public final float toPx(float f) {
        return this.density.toPx(f);
    }

    public DelegatingDensity(EvalContext density, LayoutDirection layoutDirection) {
        this.density = density;
        this.layoutDirection = layoutDirection;
    }
}
