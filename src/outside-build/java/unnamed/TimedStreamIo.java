/*
 * Reads from or writes to a ParcelFileDescriptor stream under a five-second limit enforced in two
 * ways. A TimeoutAction holding the flag and the stream is scheduled on a shared single-thread
 * executor after 5000 ms, and a System.nanoTime deadline is checked once the transfer returns. If
 * either has tripped, the call throws IOException scope_capture_timeout even though data moved.
 * Streams are closed by try-with-resources, and the watchdog is cancelled in finally either way.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TimedStreamIo {
    public static final ScheduledThreadPoolExecutor timeoutExecutor =
            new ScheduledThreadPoolExecutor(1, new TimeoutThreadFactory(1));

    static {
        // Removes cancelled watchdogs from the queue at once, so finished calls do not leave
        // five-second tasks waiting.
        timeoutExecutor.setRemoveOnCancelPolicy(true);
    }

    public static byte[] readWithTimeout(ParcelFileDescriptor.AutoCloseInputStream in, int maxBytes)
            throws IOException {
        AtomicBoolean timedOut = new AtomicBoolean(false);
        // 5000 ms times 1,000,000 gives a deadline 5,000,000,000 ns after the start.
        long deadlineNanos = System.nanoTime() + 5_000L * 1_000_000L;
        Future<?> watchdog = timeoutExecutor.schedule(new TimeoutAction(3, timedOut, in), 5_000L,
                TimeUnit.MILLISECONDS);
        try {
            try (in) {
                byte[] result = ScopeCaptureUtils.readBytes(in, maxBytes);
                // Either the watchdog fired or the deadline has passed.
                if (timedOut.get() || System.nanoTime() >= deadlineNanos) {
                    throw new IOException("scope_capture_timeout");
                }
                return result;
            }
        } finally {
            // cancel(false) does not interrupt a watchdog that has already started running.
            watchdog.cancel(false);
        }
    }

    public static void writeWithTimeout(ParcelFileDescriptor.AutoCloseOutputStream out, byte[] payload)
            throws IOException {
        AtomicBoolean timedOut = new AtomicBoolean(false);
        long deadlineNanos = System.nanoTime() + 5_000L * 1_000_000L;
        Future<?> watchdog = timeoutExecutor.schedule(new TimeoutAction(2, timedOut, out), 5_000L,
                TimeUnit.MILLISECONDS);
        try {
            try (out) {
                out.write(payload);
                // The same two checks as the read path, made only after the whole payload has been
                // written.
                if (timedOut.get() || System.nanoTime() >= deadlineNanos) {
                    throw new IOException("scope_capture_timeout");
                }
            }
        } finally {
            watchdog.cancel(false);
            // Zeroes the caller's payload array after the attempt, whether the write succeeded or
            // threw.
            Arrays.fill(payload, (byte) 0);
        }
    }
}
