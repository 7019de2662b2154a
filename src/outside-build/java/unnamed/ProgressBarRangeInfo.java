/*
 * Immutable description of a progress value: current, a range and a step count. Construction
 * rejects a NaN current, and DEFAULT is all zeros with an empty interval.
 */
package unnamed;

public final class ProgressBarRangeInfo {

    public static final ProgressBarRangeInfo DEFAULT = new ProgressBarRangeInfo(0.0f, new FloatInterval(0.0f, 0.0f), 0);
    public final float current;
    public final FloatInterval range;
    public final int steps;

    public ProgressBarRangeInfo(float current, FloatInterval range, int steps) {
        this.current = current;
        this.range = range;
        this.steps = steps;
        // The check runs after the fields are set, but the throw still keeps the object from being
        // returned. Without it, two NaN instances would never compare equal, because != is always
        // true for NaN.
        if (Float.isNaN(current)) {
            TransferFunction.throwIllegalArgument("current must not be NaN");
            throw null;
        }
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProgressBarRangeInfo)) {
            return false;
        }
        ProgressBarRangeInfo progressRange = (ProgressBarRangeInfo) other;
        if (this.current != progressRange.current || !this.range.equals(progressRange.range) || this.steps != progressRange.steps) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The hash combines Float.hashCode(current) times 31, plus the range hash, times 31, plus
        // steps.
        return ((this.range.hashCode() + (Float.hashCode(this.current) * 31)) * 31) + this.steps;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "ProgressBarRangeInfo(current=" + this.current + ", range=" + this.range + ", steps=" + this.steps + ')';
    }
}
