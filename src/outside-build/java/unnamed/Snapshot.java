/*
 * Abstract base for a snapshot. It holds an id, an invalid-id set, a pinned flag, and a slot in
 * GlobalSnapshot.indexes that pins the lowest id this snapshot still depends on. The constructor
 * takes that slot. dispose, under GlobalSnapshot.sync, removes the id from GlobalSnapshot.current
 * and releases the slot. Subclasses supply observers, validity, writes and lifecycle hooks.
 */
package unnamed;

public abstract class Snapshot {
    public LongSet invalid;
    public boolean pinned;
    public long snapshotId;
    public int index;

    public Snapshot(long id, LongSet set) {
        this.invalid = set;
        this.snapshotId = id;
        SnapshotLock lock = GlobalSnapshot.lock;
        int slot;
        if (id != 0L) {
            // Pins the lowest id of the invalid set, or the own id when the set is empty
            LongSet record = getFirstRecord();
            long offset = record.offset;
            long[] overflow = record.overflow;
            // For example, with offset 128, no overflow, lowBits 0 and highBits 0b100, the pinned
            // id is 128 + 64 + 2 = 194. An empty set keeps the snapshot's own id.
            if (overflow != null) {
                id = overflow[0];
            } else {
                long lowBits = record.lowBits;
                if (lowBits != 0L) {
                    id = Long.numberOfTrailingZeros(lowBits) + offset;
                } else {
                    long highBits = record.highBits;
                    if (highBits != 0L) {
                        offset += 64L;
                        id = Long.numberOfTrailingZeros(highBits) + offset;
                    }
                }
            }
            synchronized (GlobalSnapshot.sync) {
                slot = GlobalSnapshot.indexes.add(id);
            }
        } else {
            // Id 0 takes no slot, so releaseIndex does nothing for it.
            slot = -1;
        }
        this.index = slot;
    }

    public static void recycle(Snapshot snapshot) {
        GlobalSnapshot.pool.push(snapshot);
    }

    public final void dispose() {
        synchronized (GlobalSnapshot.sync) {
            markUnused();
            releaseSnapshot();
        }
    }

    public abstract ValueFunction getReadObserver();

    public void setId(long id) {
        this.snapshotId = id;
    }

    public void markUnused() {
        GlobalSnapshot.current = GlobalSnapshot.current.remove(getId());
    }

    public abstract void clearObservers();

    public LongSet getFirstRecord() {
        return this.invalid;
    }

    public long getId() {
        return this.snapshotId;
    }

    public abstract boolean isValid();

    public int getWriteCount() {
        return 0;
    }

    /**
     * Swaps this snapshot onto the pool: it pops the previous top, pushes this one, and returns
     * the previous top.
     */
    public final Snapshot takeFromPool() {
        SnapshotStack pool = GlobalSnapshot.pool;
        Snapshot previous = (Snapshot) pool.pop();
        pool.push(this);
        return previous;
    }

    public final void releaseIndex() {
        int i = this.index;
        // Setting index to -1 makes repeated releases harmless.
        if (i >= 0) {
            GlobalSnapshot.releaseIndex(i);
            this.index = -1;
        }
    }

    public void setRecord(LongSet record) {
        this.invalid = record;
    }

    public abstract ValueFunction getWriteObserver();

    public abstract void applyWrites(WriteSet writes);

    /**
     * By default the write count cannot be changed. Subclasses that track writes must override
     * this.
     */
    public void setWriteCount(int i) {
        throw new IllegalStateException("Updating write count is not supported for this snapshot");
    }

    public void releaseSnapshot() {
        releaseIndex();
    }

    public abstract void reuse();

    public abstract void unregister();

    public abstract void notifyInitialized();

    public abstract Snapshot makeWritable(ValueFunction observer);
}
