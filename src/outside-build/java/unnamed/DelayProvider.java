/*
 * Interface for computing delays and waiting on them. Its two default methods ignore their inputs
 * and return 0 and a zero TimeValue.
 */
package unnamed;

public interface DelayProvider {
    Object awaitDelay(long first, long second, Continuation continuation);

    long computeDelay(int mode, long first, long second);

    default long defaultDelayMillis(int mode, long value) {
        return 0L;
    }

    default Object delayOnce(long value, Continuation continuation) {
        return new TimeValue(0L);
    }
}
