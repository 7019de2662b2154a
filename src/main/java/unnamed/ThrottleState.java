package unnamed;

/**
 * A field at -1 means unset. A new instance starts with every field at 0, so record() returns at
 * once until reset() runs.
 */
public final class ThrottleState {
    public long lastAttempt;
    public long windowStart;
    public int failures;
    public int retryIndex;
    public long cooldownEnd;

    /** Resets all fields to -1. */
    public final void reset() {
        lastAttempt = -1;
        windowStart = -1;
        failures = -1;
        retryIndex = -1;
        cooldownEnd = -1;
    }

    public final synchronized void record(long now) {
        if (failures >= 0) return;
        // Only the first allowed attempt is recorded; later ones keep the earlier lastAttempt.
        if (allow(now) && lastAttempt < 0) {
            lastAttempt = now;
        }
    }

    public final synchronized boolean allow(long now) {
        // With no window start nothing is allowed. reset() returns to that state, so checks keep
        // failing until windowStart is set again.
        if (windowStart < 0) return false;
        // Outside the 60 s window: reset the entire state
        if (now < windowStart || now - windowStart >= 60000L) { reset(); return false; }
        // A recorded attempt must lie within the last second
        if (lastAttempt >= 0 && (now < lastAttempt || now - lastAttempt >= 1000L)) { reset(); return false; }
        return true;
    }
}
