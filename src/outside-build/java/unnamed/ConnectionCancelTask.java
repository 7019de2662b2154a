/*
 * Runnable that sets a shared cancellation flag and then closes an HTTP connection, either at once
 * on the calling thread or by handing the close to a thread pool. Mode 0 disconnects directly; any
 * other mode queues a TaggedRunnable on LensPanel's close executor. In both modes the flag is set
 * before the connection is touched.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.util.Objects;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConnectionCancelTask implements Runnable {
    public final AtomicBoolean cancelled;
    public final HttpURLConnection connection;
    public final int mode;

    public ConnectionCancelTask(AtomicBoolean cancelled, HttpURLConnection connection, int mode) {
        this.mode = mode;
        this.cancelled = cancelled;
        this.connection = connection;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                this.cancelled.set(true);
                this.connection.disconnect();
                break;
            }
            default: {
                this.cancelled.set(true);
                try {
                    ThreadPoolExecutor executor = LensPanel.thumbnailCloseExecutor;
                    // A null connection fails here, before anything is queued, with the flag
                    // already set.
                    Objects.requireNonNull(this.connection);
                    // If the executor rejects the task, the exception is swallowed, so the flag
                    // stays set but this path does not close the connection.
                    executor.execute(new TaggedRunnable(20, this.connection));
                }
                catch (RejectedExecutionException rejectedExecutionException) {
                }
            }
        }
    }
}
