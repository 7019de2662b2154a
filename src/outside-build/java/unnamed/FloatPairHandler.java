/*
 * Single-method callback that takes a PairContext, two Float values, a ValueFunction and a
 * PairCallback, and returns an Object.
 */
package unnamed;

public interface FloatPairHandler {
    Object handle(PairContext context, Float first, Float second, ValueFunction function, PairCallback callback);
}
