/*
 * Keeps two independent records. The first is a time-limited set of recent (type, id, value) keys
 * in insertion order. The second holds per-id pending values and summed samples, used to judge
 * whether tracking is idle, matches a single request, or has overflowed. addSample ignores every
 * sample once overflowed is set.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestTracker {
    public boolean started;
    public boolean overflowed;
    public final HashMap pendingEntries;
    public final HashMap sums;
    public final LinkedHashMap entries;
    public long firstTimestamp;
    public long lastTimestamp;

    public RequestTracker() {
        this.pendingEntries = new HashMap();
        this.sums = new HashMap();
        this.entries = new LinkedHashMap();
        this.firstTimestamp = -1L;
        this.lastTimestamp = -1L;
    }

    /**
     * Codes 0 to 3, 5 and 6 count as retryable; 4 and any other value do not.
     */
    public static boolean isRetryableCode(int code) {
        switch (code) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 5:
        case 6:
            return true;
        default:
            return false;
        }
    }

    /**
     * Counts distinct ids across pendingEntries and sums, each id once; for example, pending {1,
     * 2} and sums {2, 3} give 3. A total above 16 sets overflowed. This method takes no lock of
     * its own, and addSample calls it while holding the monitor.
     */
    public final void checkOverflow() {
        int total = this.pendingEntries.size();
        Iterator iterator = this.sums.keySet().iterator();
        while (iterator.hasNext()) {
            if (!this.pendingEntries.containsKey((Integer) iterator.next())) {
                total++;
            }
        }
        if (total > 16) {
            this.overflowed = true;
        }
    }

    // Entries expire 30 s after insertion; at most 32 are kept, oldest first out.
    public final synchronized void addEntry(int type, int id, long value, final long now) {
        this.removeExpired(now);
        // Putting a key that is already present refreshes its expiry but keeps its place in the
        // LinkedHashMap, so eviction follows first insertion.
        this.entries.put(new TripleKey2(type, id, value), now + 30000L);
        while (this.entries.size() > 32) {
            this.entries.remove(this.entries.keySet().iterator().next());
        }
    }

    public final synchronized boolean contains(final int type, final int id, final long value, final long now) {
        this.removeExpired(now);
        return this.entries.containsKey(new TripleKey2(type, id, value));
    }

    /**
     * Map values are expiry times. An entry is dropped once now reaches its expiry, so one added
     * at 1000 is gone for a call at 31000.
     */
    public final void removeExpired(final long now) {
        final Iterator iterator = this.entries.entrySet().iterator();
        while (iterator.hasNext()) {
            if (now >= (long)((Map.Entry)iterator.next()).getValue()) {
                iterator.remove();
            }
        }
    }

    public final synchronized boolean isIdle() {
        return this.started && !this.overflowed && this.pendingEntries.isEmpty() && this.sums.isEmpty();
    }

    /**
     * Returns lastTimestamp only while isIdle holds, otherwise -1. Reentrant locking lets it call
     * the synchronized isIdle.
     */
    public final synchronized long getIdleSince() {
        long idleSince;
        if (this.isIdle()) {
            idleSince = this.lastTimestamp;
        }
        else {
            idleSince = -1L;
        }
        return idleSince;
    }

    public final synchronized boolean matchesSingle(final int type, final int id, final long value) {
        final Long pending = (Long)this.pendingEntries.get(id);
        // True only for type 0, with exactly one pending id, no sums, no overflow, and that id's
        // pending value equal to value.
        return type == 0 && !this.overflowed && this.sums.isEmpty() && this.pendingEntries.size() == 1 && pending != null && (long)pending == value;
    }

    public final synchronized boolean isOverflowed() {
        return this.overflowed;
    }

    public final void addSample(final int id, final long value) {
        synchronized (this) {
            if (this.overflowed) {
                return;
            }
            // A negative sample marks overflow and stops tracking. The inner synchronized block
            // re-enters the monitor already held.
            if (value < 0L) {
                synchronized (this) {
                    this.started = false;
                    this.overflowed = true;
                }
                return;
            }
            // For an id that already has a sum, merge passes the old and new value to SumFunction.
            this.sums.merge(id, value, new SumFunction());
            this.checkOverflow();
        }
    }
}
