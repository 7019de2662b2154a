package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Grants exclusive access to a single holder.
 * While held, all other requests return false.
 */
public final class ExclusiveGuard extends Guard {
    public final AtomicReference inUse = new AtomicReference<>(null);

    public ExclusiveGuard() {}

    @Override
    public final boolean tryAcquire(Request w) {
        // Any non-null value marks the guard as held; the request itself is not stored.
        AtomicReference inUse = this.inUse;
        if (inUse.get() != null) {
            return false;
        }
        inUse.set(CaptureBridge.noneToken);
        return true;
    }

    @Override
    public final Job[] release(Request w) {
        // Frees the guard whatever w is, and never returns jobs to run.
        this.inUse.set(null);
        return Jobs.EMPTY_ITEMS;
    }
}
