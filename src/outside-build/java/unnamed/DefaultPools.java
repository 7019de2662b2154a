/*
 * Holds a single shared Dispatcher, built with the argument 25, as the static DEFAULT_POOL.
 */
package unnamed;

public final class DefaultPools {

    public static final Dispatcher DEFAULT_POOL = new Dispatcher(25);
}
