package unnamed;

/** 释放句柄，可放心重复关闭。 */
public final class ReleaseHandle implements CancellableResource {
    public ScopeBlocker owner;
    public final TaggedRunnable delayedClose = new TaggedRunnable(19, this);

    public ReleaseHandle(ScopeBlocker owner) {
        this.owner = owner;
    }

    @Override
    public final synchronized void close() {
        ScopeBlocker current = owner;
        // owner is cleared under this lock, so a second close returns here and never decrements
        // twice.
        if (current == null) return;
        owner = null;
        current.handler.removeCallbacks(delayedClose);
        synchronized (current) {
            if (!current.released) {
                // The count never goes below zero.
                if (current.activeCount > 0) current.activeCount--;
                current.scheduleRelease();
            }
        }
    }
}
