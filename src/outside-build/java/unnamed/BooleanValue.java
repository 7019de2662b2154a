/*
 * A State that holds a fixed boolean and returns it boxed from getValue.
 */
package unnamed;

public final class BooleanValue implements State {
    public final boolean value;

    public BooleanValue(boolean z) {
        this.value = z;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }
}
