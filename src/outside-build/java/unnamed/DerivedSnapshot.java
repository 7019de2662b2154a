/*
 * Acts as a read-only view over a parent snapshot, or over the global snapshot when the parent is
 * null, and forwards id, validity, first record, unregister and write application to that
 * delegate. Its own read observer merges the given observer with the parent's, or with the global
 * snapshot's when the parent has none. apply and reuse never return normally. makeWritable merges
 * a new observer with this read observer and either forwards it to the delegate or wraps a
 * writable child of the delegate, depending on directWrites.
 */
package unnamed;

public final class DerivedSnapshot extends Snapshot {
    public final boolean directWrites;
    public final Snapshot parent;
    public ValueFunction readObserver;
    public final long localId;
    public final boolean clearParent;

    public DerivedSnapshot(Snapshot snapshot, ValueFunction valueFunction, boolean directWrites, boolean clearParent) {
        // The id 0 and the empty set passed to the superclass are not the values callers see;
        // getId and getFirstRecord ask the delegate.
        super(0L, LongSet.EMPTY);
        ValueFunction parentObserver;
        this.parent = snapshot;
        this.directWrites = directWrites;
        this.clearParent = clearParent;
        // Falls back to the global snapshot's observer when there is no parent or the parent has
        // no read observer.
        if (snapshot == null || (parentObserver = snapshot.getReadObserver$runtime()) == null) {
            parentObserver = SnapshotKt.globalSnapshot.readObserver;
        }
        this.readObserver = SnapshotKt.mergeObservers(valueFunction, parentObserver, directWrites);
        // localId comes from its own counter, separate from the id that getId reports through the
        // delegate.
        this.localId = SnapshotIds.nextId();
    }

    @Override
    public final LongSet getFirstRecord() {
        return delegate().getFirstRecord();
    }

    @Override
    public final long getId() {
        return delegate().getId();
    }

    @Override
    public final boolean isValid() {
        return delegate().isValid();
    }

    @Override
    public final void apply() {
        ErrorLogger.unsupported();
        throw null;
    }

    @Override
    public final ValueFunction getReadObserver$runtime() {
        return this.readObserver;
    }

    @Override
    public final ValueFunction getWriteObserver$runtime() {
        // A derived snapshot never reports a write observer.
        return null;
    }

    @Override
    public final void reuse() {
        ErrorLogger.unsupported();
        throw null;
    }

    @Override
    public final void unregister() {
        delegate().unregister();
    }

    @Override
    public final void applyWrites(WriteSet writeSet) {
        Snapshot delegate = delegate();
        delegate.applyWrites(writeSet);
    }

    @Override
    public final void clearObservers() {
        // Marks this snapshot pinned, and passes the call on to the parent only when clearParent
        // was set and a parent exists.
        this.pinned = true;
        if (this.clearParent) {
            Snapshot parent = this.parent;
            if (parent != null) {
                parent.clearObservers();
            }
        }
    }

    @Override
    public final Snapshot makeWritable(ValueFunction valueFunction) {
        ValueFunction mergeObservers = SnapshotKt.mergeObservers(valueFunction, this.readObserver, true);
        // With directWrites, the delegate's writable snapshot receives the merged observer itself.
        // Otherwise the delegate's writable snapshot is created without an observer and then
        // wrapped together with the merged observer.
        if (this.directWrites) {
            return delegate().makeWritable(mergeObservers);
        }
        Snapshot delegate = delegate();
        return SnapshotKt.wrapSnapshot(delegate.makeWritable(null), mergeObservers, true);
    }

    /**
     * Returns the parent when there is one and the global snapshot otherwise, so the forwarding
     * methods always have a target.
     */
    public final Snapshot delegate() {
        Snapshot snapshot = this.parent;
        return snapshot == null ? SnapshotKt.globalSnapshot : snapshot;
    }
}
