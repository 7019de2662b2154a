/*
 * Serves separate roles chosen by constructor. Mode 2 keeps a weak map from tag objects to epochs
 * and a thread-local current epoch, used by putTag, getTag, isScopeActive and runInScope. Any
 * other mode pairs two VelocityTrackers fed from packed float samples. The three-argument
 * constructor simply stores an epoch and two strings. Methods cast the fields to the types of
 * their own mode, so calling one on an instance built for another mode throws ClassCastException.
 */
package unnamed;

import java.util.WeakHashMap;

public final class ThreadScopedMap {
    public final Object tags;
    public final Object scope;
    public long epoch;


    public ThreadScopedMap(int mode) {
        switch (mode) {
            default -> {
                this.tags = new VelocityTracker();
                this.scope = new VelocityTracker();
            }
            case 2 -> {
                this.tags = new WeakHashMap();
                this.scope = new ThreadLocal();
                // putTag and isScopeActive act only when their epoch argument equals this value.
                // -1 is also the value getTag returns on a miss.
                this.epoch = -1L;
            }
        }
    }

    /**
     * Both trackers get a sample at the same timestamp. For example, a packed value holding the
     * bits of 1.0f and 2.0f adds 1.0 to tags and 2.0 to scope.
     */
    public void setPackedFloats(long timestamp, long packedValues) {
        // High 32 bits carry the first float, low 32 bits the second
        ((VelocityTracker) this.tags).addSample(timestamp, Float.intBitsToFloat((int) (packedValues >> 32)));
        ((VelocityTracker) this.scope).addSample(timestamp, Float.intBitsToFloat((int) (packedValues & 0xffffffffL)));
    }

    public synchronized void putTag(long epoch, Object tag) {
        if (this.epoch != epoch) {
            return;
        }
        ((WeakHashMap) this.tags).putIfAbsent(tag, epoch);
        ((Long) ((WeakHashMap) this.tags).get(tag)).longValue();
    }

    public synchronized long getTag(Object tag) {
        // Returns -1 for a tag that was never stored or has been collected.
        return (Long) ((WeakHashMap) this.tags).getOrDefault(tag, -1L);
    }

    public synchronized boolean isScopeActive(long epoch) {
        boolean z;
        // Active only when both this instance's epoch and the calling thread's current epoch equal
        // the argument; a thread with no scope reads as -1.
        if (this.epoch == epoch) {
            Long l = (Long) ((ThreadLocal) this.scope).get();
            if ((l == null ? -1L : l.longValue()) == epoch) {
                z = true;
                return z;
            }
        }
        return false;
    }

    /**
     * Sets the calling thread's epoch for the duration of block, then restores the previous value,
     * or removes it if there was none, on both return and throw, so nested calls unwind in order.
     */
    public Object runInScope(long epoch, LazyComputation block) {
        ThreadLocal threadLocal = (ThreadLocal) this.scope;
        Long l = (Long) threadLocal.get();
        threadLocal.set(epoch);
        try {
            Object invoke = block.run();
            if (l == null) {
                threadLocal.remove();
            } else {
                threadLocal.set(l);
            }
            return invoke;
        } catch (Throwable th) {
            if (l == null) {
                threadLocal.remove();
            } else {
                threadLocal.set(l);
            }
            throw th;
        }
    }

    /**
     * Stores the values as given; none of the tag or scope methods can be used on an instance
     * built this way.
     */
    public ThreadScopedMap(long j, String str, String str2) {
        this.epoch = j;
        this.tags = str;
        this.scope = str2;
    }
}
