/*
 * Holds one static ValueCache, built once over a ValueSource, that all callers share through
 * DEFAULT_CACHE.
 */
package unnamed;

public abstract class Defaults3 {
    public static final ValueCache DEFAULT_CACHE = new ValueCache(new ValueSource(21));
}
