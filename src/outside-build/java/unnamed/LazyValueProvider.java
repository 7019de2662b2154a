/*
 * Wraps a producer in ay1 and answers every call to a with its getValue(), whatever f61 is passed.
 */
package unnamed;

public final class LazyValueProvider implements m92 {
    public final ay1 lazyValue;

    public LazyValueProvider(e50 producer) {
        this.lazyValue = new ay1(producer);
    }

    @Override
    public final Object a(f61 map) {
        return this.lazyValue.getValue();
    }
}
