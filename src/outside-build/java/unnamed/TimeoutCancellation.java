/*
 * A cancellation that carries the timeout in its message; fillInStackTrace sets a shared empty
 * trace instead of capturing one, which keeps creation cheap.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class TimeoutCancellation extends CancellationException {
    public TimeoutCancellation(long timeMillis) {
        super("Timed out waiting for " + timeMillis + " ms");
    }

    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(Batcher.emptyStackTrace);
        return this;
    }
}
