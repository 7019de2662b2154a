/*
 * Tracks which objects depend on which and works out, when a set of objects changes, which
 * dependents must be told. dependents maps a depended-on object to its dependents, sources holds
 * the reverse with a version id per link, and watched maps each key of a Lazy2's
 * state().dependents to that Lazy2, whose last recorded value sits in snapshots. subscribe builds
 * these links; propagate reads them, collecting affected dependents into pending and
 * re-subscribing Lazy2 values that turned out unchanged; removeMatching tears links down for the
 * sources a predicate selects. The ObjectSet, ObjectMap and VersionMap tables are walked directly
 * through their control words.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

public final class DependencyGraph {

    public VersionMap versions;
    /**
     * Each value is either one object or an ObjectSet of them, and propagate handles both shapes;
     * subscribe adds an entry here only the first time a pair is linked.
     */
    public final ObjectMap dependents;      // observable → subscribers
    /**
     * Rebuilt by subscribe whenever a Lazy2's recorded version changes: its old entries are
     * removed first, then every key of its state().dependents maps to it again.
     */
    public final ObjectMap watched;         // observable → derived states depending on it
    /**
     * While above zero, subscribe returns at once and records nothing.
     */
    public int batchDepth;
    public int activeId = -1;

    public final ValueFunction scheduler;

    /**
     * Filled by propagate with watchers whose value equals their snapshot, and emptied at the end
     * of a propagate call that is not nested inside a watcher step; starts with room for 16
     * entries.
     */
    public final ItemVector queue;          // derived states whose value did not change
    /**
     * propagate only adds to this set and never clears it.
     */
    public final ObjectSet pending;
    public final Flusher flusher;
    /**
     * Written by subscribe, dropped by removeMatching once the Lazy2 has no dependents entry left,
     * and compared by propagate against the watcher's current value.
     */
    public final HashMap snapshots;         // Lazy2 → last recorded value
    /**
     * Entries are created on demand in propagate's queue step, and removeMatching removes whole
     * entries.
     */
    public final ObjectMap sources;         // subscriber → VersionMap (reverse of dependents)
    public Object current;
    /**
     * True only while propagate evaluates watched Lazy2 values; a propagate call re-entered
     * meanwhile skips the watcher step and the queue flush.
     */
    public boolean notifying;

    public DependencyGraph(ValueFunction scheduler) {
        this.scheduler = scheduler;
        // dependents and watched come from the LensPayloadUtils factory, while sources, pending
        // and snapshots are created directly and the flusher is handed this graph.
        dependents  = LensPayloadUtils.createIdentityMap();
        sources     = new ObjectMap();
        pending     = new ObjectSet();
        queue       = new ItemVector(new Lazy2[16]);
        flusher     = new Flusher(1, this);
        watched     = LensPayloadUtils.createIdentityMap();
        snapshots   = new HashMap();
    }

    /** Adds the subscribers affected by the changed objects to {@code pending}; returns whether any were added. */
    public final boolean propagate(Set dirty) {
        // Used for any watcher whose own equality is null.
        EqualityPolicy defaultEq = Dispatcher.defaultEquality;
        // Becomes true on every pending.add call, even for a dependent that is already pending.
        boolean any = false;

        // The hash tables are scanned by control word: each word covers 8 slots,
        // and a byte below 0x80 marks a full slot.
        if (dirty instanceof TrackedSet tset) {
            // The TrackedSet branch reads the backing ObjectSet's arrays directly; any other Set
            // goes through its iterator in the else branch with the same steps.
            ObjectSet entries = tset.entries;
            Object[] ek = entries.elements; long[] ec = entries.control;
            for (int g = 0, len = ec.length - 2; g <= len; g++) {
                // A word is skipped when each of its bytes has the top bit set and the lowest bit
                // clear: ~bits << 7 moves each byte's inverted lowest bit into its top bit, so the
                // AND keeps 0x80 only for such bytes, and a byte with its top bit set is never
                // below 128, so no full slot is missed.
                long bits = ec[g]; if ((~bits << 7 & bits & 0x8080808080808080L) == 0x8080808080808080L) continue;
                // gs is 8 for every word but the last, where it is 7: since g never exceeds len, g
                // - len is zero only on the last word, whose complement −1 shifts down to 1. With
                // a control array of length 4, len is 2 and words 0, 1 and 2 cover 8 + 8 + 7 = 23
                // slots.
                int gs = 8 - (~(g - len) >>> 31);
                for (int slot = 0; slot < gs; slot++) {
                    // The low byte is the current slot's control byte; the shift at the end of
                    // each pass brings the next slot's byte into place.
                    if ((bits & 0xFF) < 128) {
                        // Slot s of word g is element 8g + s, so word 2, slot 3 is element 19.
                        Object dirtyObs = ek[(g << 3) + slot];
                        // An AtomicFlagsBase counts only once flag 2 is set, which subscribe does
                        // when it registers the object; objects of any other type always pass.
                        if (!(dirtyObs instanceof AtomicFlagsBase) || ((AtomicFlagsBase) dirtyObs).hasFlag(2)) {
                            // Skipped while notifying, so a propagate re-entered from state() or
                            // areEqual does not evaluate watchers a second time.
                            if (!notifying && watched.contains(dirtyObs)) {
                                notifying = true;
                                try {
                                    // The value is either one Lazy2 or an ObjectSet of them; the
                                    // else branch below runs the same steps for the single case.
                                    Object wval = watched.get(dirtyObs);
                                    if (wval != null) {
                                        if (wval instanceof ObjectSet) {
                                            ObjectSet wset = (ObjectSet) wval;
                                            Object[] wk = wset.elements; long[] wc = wset.control;
                                            for (int wg = 0, wl = wc.length - 2; wg <= wl; wg++) {
                                                long wbits = wc[wg]; if ((~wbits << 7 & wbits & 0x8080808080808080L) == 0x8080808080808080L) continue;
                                                int wgs = 8 - (~(wg - wl) >>> 31);
                                                for (int ws = 0; ws < wgs; ws++) {
                                                    if ((wbits & 0xFF) < 128) {
                                                        Lazy2 watcher = (Lazy2) wk[(wg << 3) + ws];
                                                        Object snapshot = snapshots.get(watcher);
                                                        EqualityPolicy eq = watcher.equality;
                                                        if (eq == null) eq = defaultEq;
                                                        // A watcher whose value differs from its snapshot
                                                        // passes the change on to its own dependents; an
                                                        // unchanged one is queued so its links are
                                                        // re-recorded after the scan.
                                                        if (!eq.areEqual(watcher.state().value, snapshot)) {
                                                            // The watcher's dependents entry may again be a
                                                            // single object or an ObjectSet.
                                                            Object deps = dependents.get(watcher);
                                                            if (deps != null) {
                                                                if (deps instanceof ObjectSet) {
                                                                    ObjectSet dset = (ObjectSet) deps;
                                                                    Object[] dk = dset.elements; long[] dc = dset.control;
                                                                    for (int dg = 0, dl = dc.length - 2; dg <= dl; dg++) {
                                                                        long dbits = dc[dg]; if ((~dbits << 7 & dbits & 0x8080808080808080L) == 0x8080808080808080L) continue;
                                                                        int dgs = 8 - (~(dg - dl) >>> 31);
                                                                        for (int dslot = 0; dslot < dgs; dslot++) {
                                                                            if ((dbits & 0xFF) < 128) { pending.add(dk[(dg << 3) + dslot]); any = true; }
                                                                            dbits >>= 8;
                                                                        }
                                                                        // Stops after the last word, whose gs is 7; the loop
                                                                        // bound would end it there as well.
                                                                        if (dgs != 8) break;
                                                                    }
                                                                } else {
                                                                    pending.add(deps); any = true;
                                                                }
                                                            }
                                                        } else { queue.add(watcher); }
                                                    }
                                                    wbits >>= 8;
                                                }
                                                if (wgs != 8) break;
                                            }
                                        } else {
                                            // Single-watcher case, compared and dispatched exactly
                                            // as in the set branch.
                                            Lazy2 watcher = (Lazy2) wval;
                                            Object snapshot = snapshots.get(watcher);
                                            EqualityPolicy eq = watcher.equality;
                                            if (eq == null) eq = defaultEq;
                                            if (!eq.areEqual(watcher.state().value, snapshot)) {
                                                Object deps = dependents.get(watcher);
                                                if (deps != null) {
                                                    if (deps instanceof ObjectSet) {
                                                        ObjectSet dset = (ObjectSet) deps;
                                                        Object[] dk = dset.elements; long[] dc = dset.control;
                                                        for (int dg = 0, dl = dc.length - 2; dg <= dl; dg++) {
                                                            long dbits = dc[dg]; if ((~dbits << 7 & dbits & 0x8080808080808080L) == 0x8080808080808080L) continue;
                                                            int dgs = 8 - (~(dg - dl) >>> 31);
                                                            for (int dslot = 0; dslot < dgs; dslot++) {
                                                                if ((dbits & 0xFF) < 128) { pending.add(dk[(dg << 3) + dslot]); any = true; }
                                                                dbits >>= 8;
                                                            }
                                                            if (dgs != 8) break;
                                                        }
                                                    } else {
                                                        pending.add(deps); any = true;
                                                    }
                                                }
                                            } else { queue.add(watcher); }
                                        }
                                    }
                                } finally {
                                    // Reset in finally so an exception from state() or areEqual
                                    // does not leave the watcher step disabled for later calls.
                                    notifying = false;
                                }
                            }
                            // Direct subscribers
                            Object dirLevel = dependents.get(dirtyObs);
                            // The changed object's own dependents are added whether or not it had
                            // watchers, and even while notifying.
                            if (dirLevel != null) {
                                if (dirLevel instanceof ObjectSet) {
                                    ObjectSet dset = (ObjectSet) dirLevel;
                                    Object[] dk = dset.elements; long[] dc = dset.control;
                                    for (int dg = 0, dl = dc.length - 2; dg <= dl; dg++) {
                                        long dbits = dc[dg]; if ((~dbits << 7 & dbits & 0x8080808080808080L) == 0x8080808080808080L) continue;
                                        int dgs = 8 - (~(dg - dl) >>> 31);
                                        for (int dslot = 0; dslot < dgs; dslot++) {
                                            if ((dbits & 0xFF) < 128) { pending.add(dk[(dg << 3) + dslot]); any = true; }
                                            dbits >>= 8;
                                        }
                                        if (dgs != 8) break;
                                    }
                                } else {
                                    pending.add(dirLevel); any = true;
                                }
                            }
                        }
                    }
                    bits >>= 8;
                }
                if (gs != 8) break;
            }
        } else {
            // Same steps as the TrackedSet branch, with each element reached through the iterator.
            for (Object obs : dirty) {
                // Skip inactive observables
                Object dirtyObs = obs;
                if ((dirtyObs instanceof AtomicFlagsBase) && !((AtomicFlagsBase) dirtyObs).hasFlag(2)) continue;
                if (!notifying && watched.contains(dirtyObs)) {
                    notifying = true;
                    try {
                        Object wval = watched.get(dirtyObs);
                        if (wval != null) {
                            if (wval instanceof ObjectSet) {
                                ObjectSet wset = (ObjectSet) wval;
                                Object[] wk = wset.elements; long[] wc = wset.control;
                                for (int wg = 0, wl = wc.length - 2; wg <= wl; wg++) {
                                    long wbits = wc[wg]; if ((~wbits << 7 & wbits & 0x8080808080808080L) == 0x8080808080808080L) continue;
                                    int wgs = 8 - (~(wg - wl) >>> 31);
                                    for (int ws = 0; ws < wgs; ws++) {
                                        if ((wbits & 0xFF) < 128) {
                                            Lazy2 watcher = (Lazy2) wk[(wg << 3) + ws];
                                            Object snapshot = snapshots.get(watcher);
                                            EqualityPolicy eq = watcher.equality;
                                            if (eq == null) eq = defaultEq;
                                            if (!eq.areEqual(watcher.state().value, snapshot)) {
                                                Object deps = dependents.get(watcher);
                                                if (deps != null) {
                                                    if (deps instanceof ObjectSet) {
                                                        ObjectSet dset = (ObjectSet) deps;
                                                        Object[] dk = dset.elements; long[] dc = dset.control;
                                                        for (int dg = 0, dl = dc.length - 2; dg <= dl; dg++) {
                                                            long dbits = dc[dg]; if ((~dbits << 7 & dbits & 0x8080808080808080L) == 0x8080808080808080L) continue;
                                                            int dgs = 8 - (~(dg - dl) >>> 31);
                                                            for (int dslot = 0; dslot < dgs; dslot++) {
                                                                if ((dbits & 0xFF) < 128) { pending.add(dk[(dg << 3) + dslot]); any = true; }
                                                                dbits >>= 8;
                                                            }
                                                            if (dgs != 8) break;
                                                        }
                                                    } else {
                                                        pending.add(deps); any = true;
                                                    }
                                                }
                                            } else { queue.add(watcher); }
                                        }
                                        wbits >>= 8;
                                    }
                                    if (wgs != 8) break;
                                }
                            } else {
                                Lazy2 watcher = (Lazy2) wval;
                                Object snapshot = snapshots.get(watcher);
                                EqualityPolicy eq = watcher.equality;
                                if (eq == null) eq = defaultEq;
                                if (!eq.areEqual(watcher.state().value, snapshot)) {
                                    Object deps = dependents.get(watcher);
                                    if (deps != null) {
                                        if (deps instanceof ObjectSet) {
                                            ObjectSet dset = (ObjectSet) deps;
                                            Object[] dk = dset.elements; long[] dc = dset.control;
                                            for (int dg = 0, dl = dc.length - 2; dg <= dl; dg++) {
                                                long dbits = dc[dg]; if ((~dbits << 7 & dbits & 0x8080808080808080L) == 0x8080808080808080L) continue;
                                                int dgs = 8 - (~(dg - dl) >>> 31);
                                                for (int dslot = 0; dslot < dgs; dslot++) {
                                                    if ((dbits & 0xFF) < 128) { pending.add(dk[(dg << 3) + dslot]); any = true; }
                                                    dbits >>= 8;
                                                }
                                                if (dgs != 8) break;
                                            }
                                        } else {
                                            pending.add(deps); any = true;
                                        }
                                    }
                                } else { queue.add(watcher); }
                            }
                        }
                    } finally {
                        notifying = false;
                    }
                }
                // Direct subscribers
                Object dirLevel = dependents.get(obs);
                if (dirLevel != null) {
                    if (dirLevel instanceof ObjectSet) {
                        ObjectSet dset = (ObjectSet) dirLevel;
                        Object[] dk = dset.elements; long[] dc = dset.control;
                        for (int dg = 0, dl = dc.length - 2; dg <= dl; dg++) {
                            long dbits = dc[dg]; if ((~dbits << 7 & dbits & 0x8080808080808080L) == 0x8080808080808080L) continue;
                            int dgs = 8 - (~(dg - dl) >>> 31);
                            for (int dslot = 0; dslot < dgs; dslot++) {
                                if ((dbits & 0xFF) < 128) { pending.add(dk[(dg << 3) + dslot]); any = true; }
                                dbits >>= 8;
                            }
                            if (dgs != 8) break;
                        }
                    } else {
                        pending.add(dirLevel); any = true;
                    }
                }
            }
        }

        // Outside a nested notification, re-subscribe the queued derived states whose value did not change.
        if (!notifying) {
            // The queue is drained only after the whole dirty set is scanned; a watcher queued
            // twice is re-subscribed twice, and the second call finds the same id and changes
            // nothing.
            int qlen = queue.size;
            if (qlen != 0) {
                Object[] qo = queue.elements;
                for (int i = 0; i < qlen; i++) {
                    Lazy2 watcher = (Lazy2) qo[i];
                    // The version stamped on each link is the current snapshot id folded to an
                    // int: Long.hashCode XORs the upper 32 bits into the lower, so an id of 5
                    // gives 5.
                    int wid = Long.hashCode(SnapshotIds.current().getId());
                    // Each dependent of the watcher gets the watcher re-recorded in its sources
                    // entry, linking the two again at the new id.
                    Object deps0 = dependents.get(watcher);
                    if (deps0 != null) {
                        if (deps0 instanceof ObjectSet) {
                            ObjectSet dset0 = (ObjectSet) deps0;
                            Object[] dk = dset0.elements; long[] dc = dset0.control;
                            for (int dg = 0, dl = dc.length - 2; dg <= dl; dg++) {
                                long dbits = dc[dg]; if ((~dbits << 7 & dbits & 0x8080808080808080L) == 0x8080808080808080L) continue;
                                int dgs = 8 - (~(dg - dl) >>> 31);
                                for (int dslot = 0; dslot < dgs; dslot++) {
                                    if ((dbits & 0xFF) < 128) {
                                        Object obs = dk[(dg << 3) + dslot];
                                        VersionMap obsDeps = (VersionMap) sources.get(obs);
                                        // A dependent with no sources entry yet gets an empty
                                        // VersionMap, stored before subscribe writes into it.
                                        if (obsDeps == null) { obsDeps = new VersionMap(); sources.put(obs, obsDeps); }
                                        subscribe(watcher, wid, obs, obsDeps);
                                    }
                                    dbits >>= 8;
                                }
                                if (dgs != 8) break;
                            }
                        } else {
                            Object obs = deps0;
                            VersionMap obsDeps = (VersionMap) sources.get(obs);
                            if (obsDeps == null) { obsDeps = new VersionMap(); sources.put(obs, obsDeps); }
                            subscribe(watcher, wid, obs, obsDeps);
                        }
                    }
                }
                // Emptied after the loop so the watchers handled here are not handled again by the
                // next call.
                queue.clear();
            }
        }

        // Reports whether any pending.add call ran, not whether pending actually grew.
        return any;
    }

    /** Records {@code sub} at version {@code id} in {@code curDeps} and links it to {@code obs}. */
    public final void subscribe(Object sub, int id, Object obs, VersionMap curDeps) {
        // Nothing is recorded while batchDepth is above zero, not even the curDeps entry.
        if (batchDepth > 0) return;
        // indexOf gives the slot of an existing key or, when absent, a negative value whose
        // complement is the slot to write; idx ^ -1 takes that complement, so −4 becomes 3.
        int idx = curDeps.indexOf(sub);
        boolean added = (idx < 0);
        int oldVal;
        // oldVal −1 marks a new entry and is checked twice below: for the snapshot step and for
        // linking into dependents.
        if (added) { idx = idx ^ -1; oldVal = -1; }
        else { oldVal = curDeps.values[idx]; }
        curDeps.keys[idx] = sub;
        curDeps.values[idx] = id;
        // A Lazy2 is re-snapshotted when it is new or its id changed; a repeat with the same id
        // skips this work.
        if (sub instanceof Lazy2 && oldVal != id) {
            // Snapshot the derived value and rewire the watched map to its current dependencies
            NodeState subState = ((Lazy2) sub).state();
            // propagate later compares the Lazy2's current value against this stored value.
            snapshots.put(sub, subState.value);
            // Each key of this map becomes a watched key mapped back to the Lazy2.
            VersionMap subDeps = subState.dependents;
            ObjectMap wmap = watched;
            // Remove old registrations
            LensPayloadUtils.removeValueFromMap(wmap, sub);
            // Re-register watched
            Object[] dk = subDeps.keys; long[] dc = subDeps.control;
            // Same control-word scan as in propagate, without the break; the loop bound stops it
            // after the last word.
            for (int g = 0, dl = dc.length - 2; g <= dl; g++) {
                long w = dc[g]; if ((~w << 7 & w & 0x8080808080808080L) == 0x8080808080808080L) continue;
                for (int slot = 0, gs = 8 - (~(g - dl) >>> 31); slot < gs; slot++) {
                    if ((w & 0xFF) < 128) {
                        Object depObj = dk[(g << 3) + slot];
                        // Flag 2 lets propagate accept this object when it appears in a dirty set.
                        if (depObj instanceof AtomicFlagsBase) ((AtomicFlagsBase)depObj).setFlag(2);
                        LensPayloadUtils.mergeIntoSlot(wmap, depObj, sub);
                    }
                    w >>= 8;
                }
            }
        }
        // Only a first-time link adds obs under sub in dependents and flags sub; a later call at a
        // new id just updates the version in curDeps.
        if (oldVal == -1) {
            if (sub instanceof AtomicFlagsBase) ((AtomicFlagsBase)sub).setFlag(2);
            LensPayloadUtils.mergeIntoSlot(dependents, sub, obs);
        }
    }

    /** Drops every source accepted by the predicate, together with its dependency links. */
    public final void removeMatching(ObjectPredicate w) {
        // Walks sources with the same control-word scan used in propagate.
        ObjectMap smap = sources;
        long[] c = smap.control;
        for (int g = 0, len = c.length - 2; g <= len; g++) {
            long bits = c[g]; if ((~bits << 7 & bits & 0x8080808080808080L) == 0x8080808080808080L) continue;
            int gs = 8 - (~(g - len) >>> 31);
            for (int slot = 0; slot < gs; slot++) {
                if ((bits & 0xFF) < 128) {
                    int idx = (g << 3) + slot;
                    Object entryKey = smap.keys[idx];
                    VersionMap deps = (VersionMap) smap.values[idx];
                    // The predicate's result is unboxed, so it must return a non-null Boolean.
                    boolean remove = (Boolean) w.test(entryKey);
                    if (remove) {
                        // For each object the removed source depended on, that source is taken out
                        // of the object's dependents entry.
                        Object[] dk = deps.keys; int[] dv = deps.values; long[] dc = deps.control;
                        for (int i0 = 0, dl = dc.length - 2; i0 <= dl; i0++) {
                            long gw = dc[i0]; if ((~gw << 7 & gw & 0x8080808080808080L) == 0x8080808080808080L) continue;
                            int ss = 8 - (~(i0 - dl) >>> 31);
                            for (int gs2 = 0; gs2 < ss; gs2++) {
                                if ((gw & 0xFF) < 128) {
                                    int wIdx = (i0 << 3) + gs2;
                                    Object depKey = dk[wIdx];
                                    int depVer = dv[wIdx];
                                    ObjectMap dmap = dependents;
                                    LensPayloadUtils.removeEntryIfEqual(dmap, depKey, entryKey);
                                    // Lazy2 fully unsubscribed — clean up snapshots and watched
                                    if (depKey instanceof Lazy2) {
                                        // Only when no dependents entry remains for the Lazy2 are
                                        // its watched registrations and snapshot dropped, so a
                                        // Lazy2 still used by another source keeps them.
                                        if (!dmap.contains(depKey)) {
                                            LensPayloadUtils.removeValueFromMap(watched, depKey);
                                            snapshots.remove(depKey);
                                        }
                                    }
                                }
                                gw >>= 8;
                            }
                            if (ss != 8) break;
                        }
                    }
                    // The entry is removed during the scan; the current word was copied into bits
                    // first, so the rest of this word is still visited as it was read.
                    if (remove) smap.removeAt(idx);
                }
                bits >>= 8;
            }
            if (gs != 8) break;
        }
    }

}
