/*
 * Tracks composition entries by identity and applies removals in batches: onRemoved queues a
 * change, applyChanges replays the queue into compositionEntries under the inherited lock, and
 * release does both in one call. The constructor registers an apply observer with SnapshotRegistry
 * and keeps it in snapshotHandle so that dispose can remove it. observerFor memoizes one callback
 * per entry in compositionCache.
 */
package unnamed;

import java.util.ArrayList;

public final class CompositionRegistry extends NodeVisitor {
    public final IdentityArrayMap compositionEntries = LensPayloadUtils.createIdentityMap();

    public final ArrayList pendingChanges = new ArrayList<>();

    public final IdentityArrayMap compositionCache = new IdentityArrayMap();

    public final ResultHandler snapshotHandle;

    public CompositionRegistry() {
        super(1);
        BinaryOp observer = new BinaryOp(14, this);
        // The global snapshot is advanced before the observer is added, and the shared observer
        // list is replaced by the result of plus while SnapshotRegistry.lock is held.
        SnapshotRegistry.advance(SnapshotRegistry.globalSnapshot);
        synchronized (SnapshotRegistry.lock) {
            SnapshotRegistry.applyObservers = CollectionUtilsKt.plus(SnapshotRegistry.applyObservers, observer);
        }
        this.snapshotHandle = new ResultHandler(observer);
    }

    @Override
    public final void onRemoved(TrackedObject compositionObject) {
        pendingChanges.add(new RemovalChange(compositionObject));
    }

    @Override
    public final void applyChanges() {
        synchronized (lock) {
            ArrayList arrayList = pendingChanges;
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                PendingChange change = (PendingChange) arrayList.get(i);
                // Each queued change is either an update merged into its key's slot or a removal.
                // Any other type throws NoBranchMatchedException, which also skips the clear
                // below.
                if (change instanceof UpdateChange) {
                    LensPayloadUtils.mergeIntoSlot(compositionEntries, ((UpdateChange) change).key, ((UpdateChange) change).value);
                } else {
                    if (!(change instanceof RemovalChange)) {
                        throw new NoBranchMatchedException();
                    }
                    LensPayloadUtils.removeValueFromMap(compositionEntries, ((RemovalChange) change).key);
                }
            }
        }
        // The queue is cleared only after the loop, so changes applied once are not replayed on
        // the next call.
        pendingChanges.clear();
    }

    @Override
    public final void dispose() {
        // The snapshot observer is disposed before the queue, the cache and the entries are
        // emptied.
        snapshotHandle.dispose();
        pendingChanges.clear();
        compositionCache.clear();
        synchronized (lock) {
            compositionEntries.clear();
        }
    }

    @Override
    public final ValueFunction observerFor(TrackedObject entry) {
        IdentityArrayMap cache = compositionCache;
        ValueFunction valueFunction = (ValueFunction) cache.get(entry);
        if (valueFunction == null) {
            valueFunction = new DispatchLambda(22, this, entry);
            // A negative slot encodes the insertion point as its complement.
            int index = cache.findSlot(entry);
            if (index < 0) {
                index = ~index;
            }
            Object[] values = cache.values;
            Object previous = values[index];
            cache.keys[index] = entry;
            values[index] = valueFunction;
        }
        return valueFunction;
    }

    @Override
    public final void release(TrackedFrame frame) {
        // The cache entry is removed first, so a later observerFor call on this frame builds a
        // fresh callback.
        compositionCache.remove(frame);
        onRemoved(frame);
        applyChanges();
    }
}
