/*
 * Holds one shared CacheWrapper built around IndexedLambda(21).
 */
package unnamed;

public abstract class SpecCache {
    public static final CacheWrapper CACHE = new CacheWrapper(new IndexedLambda(21));
}
