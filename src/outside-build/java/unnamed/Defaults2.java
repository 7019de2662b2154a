/*
 * Exposes the shared DEFAULT shape, taken from ShapeHolder after SharedDefaults.values is read.
 */
package unnamed;

public abstract class Defaults2 {
    public static final Shape DEFAULT;

    static {
        DefaultValueSet values = SharedDefaults.values;
        DEFAULT = ShapeHolder.shape;
    }
}
