/*
 * Immutable pair of a boxed Float, which may be null, and an AnimationHolder.
 */
package unnamed;

public final class FloatPair {
    public final Float first;
    public final AnimationHolder second;

    public FloatPair(Float first, AnimationHolder second) {
        this.first = first;
        this.second = second;
    }
}
