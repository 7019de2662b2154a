/*
 * Single-use lease release: the first close clears owner and cancels any pending delayedClose,
 * then, under the tracker's lock, decrements activeCount (never below zero) and schedules release
 * unless already released; later calls return at once.
 */
package unnamed;

/** 释放句柄，可放心重复关闭。 */
public final class ReleaseHandle implements CancellableResource {
    public ActivityLeaseTracker owner;
    public final Runnable delayedClose = this::close;

    public ReleaseHandle(ActivityLeaseTracker owner) {
        this.owner = owner;
    }

    @Override
    public final synchronized void close() {
        ActivityLeaseTracker current = owner;
        if (current == null) return;
        owner = null;
        current.handler.removeCallbacks(delayedClose);
        synchronized (current) {
            if (!current.released) {
                if (current.activeCount > 0) current.activeCount--;
                current.scheduleRelease();
            }
        }
    }
}
