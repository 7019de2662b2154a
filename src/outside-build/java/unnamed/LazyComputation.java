package unnamed;

/**
 * Single-method callback with no arguments that returns an Object from run().
 */
public interface LazyComputation {
    Object run();
}
