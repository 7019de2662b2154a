/*
 * Wraps a ComponentResolver so that after the delegate handles onFailure or onEvent, the given
 * ThreadPoolExecutor is shut down.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class ShutdownOnCompleteCallback extends ComponentResolver {
    public final ComponentResolver delegate;
    public final ThreadPoolExecutor executor;

    public ShutdownOnCompleteCallback(ComponentResolver callback, ThreadPoolExecutor executor) {
        this.delegate = callback;
        this.executor = executor;
    }

    @Override
    public final void onFailure(Throwable t) {
        // finally shuts the executor down even when the delegate throws, and that exception still
        // propagates; queued tasks may finish but new ones are rejected.
        try {
            this.delegate.onFailure(t);
        } finally {
            this.executor.shutdown();
        }
    }

    @Override
    public final void onEvent(CommandResult commandResult) {
        try {
            this.delegate.onEvent(commandResult);
        } finally {
            this.executor.shutdown();
        }
    }
}
