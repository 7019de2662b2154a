/*
 * Holds the flow concurrency, read once at class load from the named system property through
 * getSystemPropertyLong with the arguments 16, 1 and Integer.MAX_VALUE.
 */
package unnamed;

public abstract class FlowConcurrencyDefaults {
    public static final int defaultConcurrency;

    static {
        defaultConcurrency = (int) LensPayloadUtils.getSystemPropertyLong("kotlinx.coroutines.flow.defaultConcurrency", 16L, 1L, 2147483647L);
    }
}
