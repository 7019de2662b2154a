package unnamed;

/**
 * Supplies a FloatCurve for an integer index.
 */
public interface IndexedProvider {
    FloatCurve get(int index);
}
