/*
 * Pairs a Label with a value of type T in two final public fields.
 */
package unnamed;

public final class LabeledValue<T> {
    public final Label label;
    public final T value;

    public LabeledValue(final Label k, final T v) {
        this.label = k;
        this.value = v;
    }
}
