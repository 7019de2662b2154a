/*
 * Returns the same shared SpringSpec(1.0f, 1500.0f) for every index.
 */
package unnamed;

public final class ConstantSpecProvider implements IndexedProvider {
    public static final ConstantSpecProvider INSTANCE = new ConstantSpecProvider();
    public static final SpringSpec DEFAULT_SPEC = new SpringSpec(1.0f, 1500.0f);

    @Override
    public final FloatCurve get(int index) {
        return DEFAULT_SPEC;
    }
}
