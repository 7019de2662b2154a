/*
 * Applies a nested snapshot's changes to the parent snapshot it wraps. The constructor registers
 * with the parent through addNested, and either clearObservers or apply later calls removeNested,
 * guarded by completed. apply first checks that the parent can still take changes. It then merges
 * the modified set under SnapshotStore.lock. Finally it moves this snapshot's id, previous ids and
 * pinned handles into the parent, so they stay tracked after this snapshot finishes.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public final class CachedSubscription extends BaseSnapshot {

    public final BaseSnapshot inner;
    /**
     * Set once removeNested has been called on the parent, so neither clearObservers nor apply
     * calls it a second time for this snapshot.
     */
    public boolean completed;

    public CachedSubscription(long snapshotId, LongSet invalidSet, ContentBuilder readObserver, ContentBuilder writeObserver, BaseSnapshot inner) {
        super(snapshotId, invalidSet, readObserver, writeObserver);
        this.inner = inner;
        inner.addNested();
    }

    @Override
    public final void clearObservers() {
        // A disposed snapshot skips both the observer clearing and the removeNested call.
        if (!disposed) {
            super.clearObservers();
            if (!this.completed) {
                this.completed = true;
                this.inner.removeNested();
            }
        }
    }

    @Override
    public final Flags apply() {
        BaseSnapshot inner = this.inner;
        // A parent that has already applied or been disposed can't take changes, so this returns a
        // failure without touching any state.
        if (inner.applied || inner.disposed) {
            return new ApplyFailure(this);
        }
        ScatterSetStorage modified = this.modified;
        long id = this.snapshotId;
        // Merges are worked out before the lock is taken, against the parent's current id and
        // invalid set; with no modified set there is nothing to merge.
        HashMap merged = modified != null ? SnapshotStore.optimisticMerges(inner.currentId(), this, this.inner.getInvalid()) : null;
        Object lock = SnapshotStore.lock;
        synchronized (lock) {
            SnapshotStore.checkOpen(this);
            if (modified != null && modified.size != 0) {
                Flags result = applyChanges(this.inner.currentId(), modified, merged, this.inner.getInvalid());
                // Any result other than NoOpHandler.INSTANCE is returned as it is, leaving applied
                // false and the nested registration in place.
                if (!result.equals(NoOpHandler.INSTANCE)) {
                    return result;
                }
                ScatterSetStorage innerModified = this.inner.modifiedSet();
                // If the parent already tracks a modified set, these entries are added to it;
                // otherwise the parent takes this set and this snapshot drops its reference to it.
                if (innerModified != null) {
                    innerModified.addAll(modified);
                } else {
                    this.inner.setModified(modified);
                    this.modified = null;
                }
            } else {
                releaseLocked();
            }
            // The parent advances only when its current id is below this snapshot's id.
            if (Equality.compare(this.inner.currentId(), id) < 0) {
                this.inner.advance();
            }
            Snapshot snapshot = this.inner;
            // The parent drops this id and this snapshot's previous ids from its invalid set, then
            // records this id as one of its previous ids.
            snapshot.setInvalid(snapshot.getInvalid().clear(id).andNot(this.previousIds));
            this.inner.previousIds = this.inner.previousIds.set(id);
            BaseSnapshot inner2 = this.inner;
            // The pinned handle moves to the parent's previousPinned array, which grows by one,
            // and this field is reset to -1 so this snapshot no longer holds the handle.
            int handle = this.pinnedHandle;
            this.pinnedHandle = -1;
            if (handle >= 0) {
                int[] pinned = inner2.previousPinned;
                int length = pinned.length;
                int[] copy = Arrays.copyOf(pinned, length + 1);
                copy[length] = handle;
                inner2.previousPinned = copy;
            }
            BaseSnapshot inner3 = this.inner;
            LongSet set = this.previousIds;
            synchronized (lock) {
                inner3.previousIds = inner3.previousIds.or(set);
            }
            BaseSnapshot inner4 = this.inner;
            int[] iArr = this.previousPinned;
            // This snapshot's previousPinned entries are appended to the parent's; when the
            // parent's array is empty, the parent simply takes this array.
            if (iArr.length != 0) {
                int[] iArr2 = inner4.previousPinned;
                if (iArr2.length != 0) {
                    int length = iArr2.length;
                    int length2 = iArr.length;
                    int[] copyOf = Arrays.copyOf(iArr2, length + length2);
                    System.arraycopy(iArr, 0, copyOf, length, length2);
                    iArr = copyOf;
                }
                inner4.previousPinned = iArr;
            }
        }
        // Marked applied only after a successful merge, then the parent registration is dropped
        // once.
        this.applied = true;
        if (!this.completed) {
            this.completed = true;
            this.inner.removeNested();
        }
        return NoOpHandler.INSTANCE;
    }
}
