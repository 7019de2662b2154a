/*
 * Static holder for a composition local built from LazyFactory(13), plus a cached Boolean.
 */
package unnamed;

public abstract class SharedHolder {
    public static final StaticProvidableCompositionLocal holder = new StaticProvidableCompositionLocal(new LazyFactory(13));
    public static Boolean cachedResult;
}
