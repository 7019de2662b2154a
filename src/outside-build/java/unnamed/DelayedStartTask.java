/*
 * Rearms a delayed scheduler: it clears any prior state, checks a start, mid and end time window
 * against the elapsed-realtime clock, stores and schedules a KeyedTimeRange, and posts the
 * scheduler's timeout task for the rest of a 30-second window.
 */
package unnamed;

import android.os.SystemClock;

public final class DelayedStartTask
        implements Runnable {
    public final DelayedTaskScheduler controller;
    public final SnapshotState request;
    public final RoutingConfig listener;
    public final long startTime;
    public final long midTime;
    public final long endTime;
    public final long duration;

    public DelayedStartTask(
            DelayedTaskScheduler delayedTaskScheduler,
            SnapshotState snapshotState,
            RoutingConfig routingConfig,
            long startTime,
            long midTime,
            long endTime,
            long duration) {
        this.controller = delayedTaskScheduler;
        this.request = snapshotState;
        this.listener = routingConfig;
        this.startTime = startTime;
        this.midTime = midTime;
        this.endTime = endTime;
        this.duration = duration;
    }

    @Override
    public void run() {
        DelayedTaskScheduler controller = this.controller;
        SnapshotState request = this.request;
        RoutingConfig listener = this.listener;
        long startTime = this.startTime;
        long midTime = this.midTime;
        long endTime = this.endTime;
        long duration = this.duration;

        // The reset comes first, so an invalid or unscheduled request still leaves the scheduler
        // reset.
        controller.reset();
        long now = SystemClock.elapsedRealtime();
        // Requires a non-null request and listener, 0 <= start <= now, start <= mid <= end, and a
        // span under 30000 ms; start 1000, mid 1500 and end 31000 fail.
        if (request == null || listener == null || startTime < 0L || startTime > now
                || midTime < startTime || endTime < midTime || endTime - startTime >= 30000L) {
            return;
        }
        KeyedTimeRange operation = new KeyedTimeRange(request, listener, startTime, midTime, endTime, duration);
        controller.pending = operation;
        // A false return from schedule resets the scheduler and skips the timeout.
        if (!controller.schedule(operation)) {
            controller.reset();
            return;
        }
        // The timeout lands 30 s after startTime, so a start 5000 ms ago gives a 25000 ms delay;
        // past 30 s the delay is negative, which Handler treats as zero.
        controller.handler.postDelayed(controller.timeoutTask,
                30000L - (now - startTime));
    }
}
