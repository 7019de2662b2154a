/*
 * Mirrors lists of ModifierNode2 items as paths in a tree of TrackedNodes rooted at nodes, and
 * routes pointer events through that tree. syncItems walks one list: it reuses matching children
 * down the path, then appends new ones, and records the key on each node. In keyed mode it then
 * prunes the root's subtrees using the collected per-key buckets. dispatchPointerEvent calls
 * prepare, then dispatchMain and dispatchFinal on each root child, then cleanUp. While it runs,
 * removeItem and flushPending only queue their work, and dispatch applies that work once the walk
 * ends.
 */
package unnamed;

import java.util.List;

public final class DependencyTracker {

    /**
     * Handed to nodes.prepare on each dispatch.
     */
    public final Key owner;
    /**
     * Items whose removal was asked for during a dispatch; drained and cleared once the dispatch
     * finishes.
     */
    public final ObjectVector pendingRemovals;
    public final TrackerNode nodes;
    /**
     * Maps each key to the nodes that syncItems touched for it in the current call; used only for
     * keyed pruning and cleared at the end of every syncItems.
     */
    public final LongObjectMap keyedBuckets;

    /**
     * True only inside dispatchPointerEvent; while it is set, removals and flushes are recorded
     * instead of run.
     */
    public boolean isUpdating;
    public boolean hasDeferredInvalidate;
    public boolean hasDeferredFlush;
    public boolean hasDeferredRemovals;

    public DependencyTracker(Key key) {
        this.owner = key;
        this.pendingRemovals = new ObjectVector();
        this.nodes = new TrackerNode();
        this.keyedBuckets = new LongObjectMap(10);
    }

    /**
     * Each attached item moves current one level down, so a list [A, B, C] becomes the path root
     * to A to B to C. An item that is not attached is skipped and does not move current.
     */
    public void syncItems(long key, List items, boolean keyed) {
        TrackerNode current = this.nodes;
        int end = items.size();

        int start = 0;
        // parent stays at the root, so the keyed pruning below always starts from the top-level
        // children.
        TrackerNode parent = current;
        // Existing children are reused only until the first miss; after that new nodes are created.
        boolean searching = true;
        while (start < end) {
            ModifierNode2 node = (ModifierNode2) items.get(start);
            if (node.isAttached) {
                // Gives every attached item a fresh detach callback bound to this tracker, whether
                // its node is reused or new.
                node.onDetach = new TrackerCallback(16, this, node);

                TrackedNode child;
                if (searching) {
                    child = null;
                    // A linear search by equality among current's children; the first match wins.
                    for (int n = 0, m = current.children.size; n < m; n++) {
                        TrackedNode candidate = (TrackedNode) current.children.elements[n];
                        if (Equality.areEqual(candidate.node, node)) {
                            child = candidate;
                            break;
                        }
                    }
                    if (child != null) {
                        child.isActive = true;
                        // A reused node gains the key in addition to the keys it already carries.
                        child.pointerIds.add(key);

                        if (keyed) {
                            ObjectVector bucket = (ObjectVector) this.keyedBuckets.get(key);
                            if (bucket == null) {
                                bucket = new ObjectVector();
                                this.keyedBuckets.put(key, bucket);
                            }
                            bucket.add(child);
                        }

                        current = child;
                        start++;
                        continue;
                    }
                    // After the first miss, no later item searches. For [A, X, C], if X is not
                    // found under A, C is created under the new X node even if an equal C exists
                    // elsewhere.
                    searching = false;
                }
                // A new node starts with only this key; it is appended after any existing
                // siblings.
                child = new TrackedNode(node);
                child.pointerIds.add(key);

                if (keyed) {
                    ObjectVector bucket = (ObjectVector) this.keyedBuckets.get(key);
                    if (bucket == null) {
                        bucket = new ObjectVector();
                        this.keyedBuckets.put(key, bucket);
                    }
                    bucket.add(child);
                }

                current.children.add(child);
                current = child;
            }
            start++;
        }

        // Walks every occupied entry of keyedBuckets and asks each root child to prune with that
        // key and its bucket.
        if (keyed) {
            LongObjectMap map = this.keyedBuckets;
            long[] ctrl = map.control;
            int seen = 0;
            int idx = ctrl.length - 2;
            if (idx >= 0) {
                while (true) {
                    long bits = ctrl[seen];
                    // Skip groups in which no slot is occupied.
                    if ((((~bits << 7) & bits) & 0x8080808080808080L) != -9187201950435737472L) {
                        // Every group scans 8 bytes except the group at index idx, which scans 7;
                        // for example, with idx 3, groups 0 to 2 scan 8 and group 3 scans 7.
                        int n = 8 - (~(seen - idx) >>> 31);
                        for (int b = 0; b < n; b++) {
                            // A byte below 128 marks an occupied slot, whose key and value sit at
                            // index group times 8 plus the byte position.
                            if ((bits & 0xFF) < 128) {
                                int slot = (seen << 3) + b;
                                long k = map.keys[slot];
                                ObjectVector bucket = (ObjectVector) map.values[slot];
                                for (int i = 0, sz = parent.children.size; i < sz; i++) {
                                    ((TrackedNode) parent.children.elements[i]).prune(k, bucket);
                                }
                            }
                            bits >>= 8;
                        }
                        if (n != 8) {
                            break;
                        }
                    }
                    if (seen == idx) {
                        break;
                    }
                    seen++;
                }
            }
        }

        // Runs in unkeyed mode too, so buckets never carry over from one sync to the next.
        this.keyedBuckets.clear();
    }

    /**
     * Returns false without dispatching when prepare reports nothing to do; otherwise it returns
     * whether any root child reported handling in either phase.
     */
    public boolean dispatchPointerEvent(BoundedCache inputEvent, boolean isTouch) {
        BoundedCache event = inputEvent;
        ChangeSet changes = (ChangeSet) event.changes;
        final Key key = this.owner;
        boolean did1 = this.nodes.prepare(changes, key, event, isTouch);

        TrackerNode trie = this.nodes;
        if (!did1) {
            return false;
        }
        // Removals and invalidations are deferred while the tree is being walked.
        this.isUpdating = true;

        TrackerNode tree = trie;
        int c1 = 0;
        for (int j = 0, sz = tree.children.size; j < sz; j++) {
            // The dispatch call comes before the OR, so every child is dispatched even after an
            // earlier one returned true.
            if (((TrackedNode) tree.children.elements[j]).dispatchMain(event, isTouch) || c1 != 0) {
                c1 = 1;
            } else {
                c1 = 0;
            }
        }
        TrackerNode root = trie;
        int c2 = 0;
        for (int j = 0, sz = root.children.size; j < sz; j++) {
            if (((TrackedNode) root.children.elements[j]).dispatchFinal(event) || c2 != 0) {
                c2 = 1;
            } else {
                c2 = 0;
            }
        }

        // cleanUp runs after both phases and before the deferred work below.
        this.nodes.cleanUp(event);

        boolean did = c2 != 0 || c1 != 0;

        this.isUpdating = false;
        // Queued removals are applied only now that isUpdating is false, so removeItem takes its
        // direct path here.
        if (this.hasDeferredRemovals) {
            this.hasDeferredRemovals = false;

            ObjectVector pending = this.pendingRemovals;
            for (int j = 0, sz = pending.size; j < sz; j++) {
                removeItem((ModifierNode2) pending.get(j));
            }
            pending.clear();
        }

        // flushPending also runs only now, outside the walk, because it cancels and clears
        // children.
        if (this.hasDeferredInvalidate) {
            this.hasDeferredInvalidate = false;
            flushPending();
        }
        if (this.hasDeferredFlush) {
            this.hasDeferredFlush = false;
            this.nodes.children.clear();
        }

        return did;
    }

    /**
     * When called during a dispatch, it only sets the flag and returns; the cancel and clear
     * happen when dispatchPointerEvent finishes.
     */
    public void flushPending() {
        if (this.isUpdating) {
            this.hasDeferredInvalidate = true;
            return;
        }

        TrackerNode tree = this.nodes;

        // Every top-level child is cancelled before the list is cleared.
        for (int j = 0, sz = tree.children.size; j < sz; j++) {
            ((TrackedNode) tree.children.elements[j]).cancel();
        }

        if (this.hasDeferredFlush) {
            this.hasDeferredFlush = true;
            return;
        }
        this.nodes.children.clear();
    }

    /**
     * Removes every node equal to item at any depth. A matching node is cancelled and its subtree
     * is not visited.
     */
    public void removeItem(ModifierNode2 item) {
        ModifierNode2 node = item;
        if (this.isUpdating) {
            this.hasDeferredRemovals = true;
            this.pendingRemovals.add(node);
        } else {
            TrackerNode root = this.nodes;

            // Reuses the root's own stack as a depth-first work list, clearing it first.
            ObjectVector traversal = root.stack;
            traversal.clear();
            traversal.add(root);

            while (true) {
                if (!(traversal.isNotEmpty())) {
                    break;
                }

                // Popping from the end makes the walk depth-first; the children of a node pushed
                // later are scanned first.
                TrackerNode tree = (TrackerNode) traversal.removeAt(traversal.size - 1);

                int k = 0;
                while (k < tree.children.size) {
                    TrackedNode current = (TrackedNode) tree.children.elements[k];
                    if (Equality.areEqual(current.node, node)) {
                        // The following child moves into this index, so k stays.
                        tree.children.remove(current);
                        current.cancel();
                    } else {
                        traversal.add(current);
                        k++;
                    }
                }
            }
        }
    }
}
