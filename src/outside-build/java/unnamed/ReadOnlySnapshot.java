/*
 * Provides a snapshot that always reports valid, exposes block as its read observer, has no write
 * observer and throws on any write. Its lifetime is counted in refCount: it starts at 1, apply
 * adds one, and reuse removes one and disposes at zero. makeWritable returns a nested read-only
 * snapshot rather than a writable one.
 */
package unnamed;

public final class ReadOnlySnapshot extends Snapshot {
    public final ValueFunction block;
    /**
     * Starts at 1 to count the creator's own reference.
     */
    public int refCount;

    public ReadOnlySnapshot(long id, LongSet invalid,  ValueFunction block) {
        super(id, invalid);
        this.block = block;
        this.refCount = 1;
    }

    @Override
    public final boolean isValid() {
        return true ;
    }

    @Override
    public final ValueFunction getReadObserver() {
        return this.block ;

    }

    @Override
    public final ValueFunction getWriteObserver() {
        return null ;

    }

    @Override
    public final void unregister() {

    }

    @Override
    public final void clearObservers() {
        // pinned makes this run once, so a second call does not release another reference or the
        // index again.
        if (this.pinned) {
            return;
        }
        this.reuse();
        this.pinned = true;
        synchronized (SnapshotGlobals.lock) {
            this.releaseIndex();
        }
    }

    @Override
    public final void apply() {
        this.refCount++;
    }

    @Override
    public final void reuse() {
        // Disposes only at exactly zero: create (1), apply (2), reuse (1), reuse (0) disposes.
        if (--this.refCount == 0) {
                this.dispose();

            }
    }

    @Override
    public final void applyWrites(TrackedState state) {
        ThreadSnapshot current = SnapshotGlobals.threadSnapshot;
        throw new IllegalStateException("Cannot modify a state object in a read-only snapshot");
    }



    @Override
    public final Snapshot makeWritable(ValueFunction readObserver) {
        SnapshotGlobals.validateOpen(this);
        // The nested snapshot shares this id and invalid set, and its read observer merges
        // readObserver with block.
        NestedReadOnlySnapshot nestedSnapshot = new NestedReadOnlySnapshot(this.snapshotId, this.invalid, SnapshotGlobals.mergeObservers(readObserver, this.block, true), this);
        return nestedSnapshot;
    }
}
