/*
 * Node of a concurrent doubly linked list whose next and prev links change through atomic field
 * updaters instead of locks. A next value equal to ActionRunner.CLOSED reads as no successor.
 * remove unlinks a node by splicing its nearest live neighbours together, and it retries whenever
 * a concurrent change makes the splice stale.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ListNode {
    /**
     * Each updater names its volatile field by its exact string, so renaming a field makes class
     * initialization fail.
     */
    public final static AtomicReferenceFieldUpdater NEXT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(ListNode.class, Object.class, "_next$volatile");
    private volatile Object _next$volatile;

    public final static AtomicReferenceFieldUpdater PREV_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(ListNode.class, Object.class, "_prev$volatile");
    private volatile Object _prev$volatile;

    public ListNode(LinkedSegment prev) {
        this._prev$volatile = prev;
    }

    public final void clearPrev() {
        PREV_UPDATER.set(this, null);
    }

    public abstract boolean isRemoved();

    public final ListNode getNext() {
        Object next = NEXT_UPDATER.get(this);
        if (next == ActionRunner.CLOSED) {
            return null;
        }
        return (ListNode) next;
    }

    // Links the nearest live previous node to the nearest live next node, retrying while neighbours change.
    public final void remove() {
        // A node with no successor, including a closed one, is left in place.
        if (getNext() == null) return;

        outer:
        while (true) {
            // Walks back past removed predecessors to the nearest live one, or to null.
            ListNode n = (ListNode) PREV_UPDATER.get(this);
            while (n != null && n.isRemoved()) {
                n = (ListNode) PREV_UPDATER.get(n);
            }
            // Walks forward past removed successors, stopping at a node that has no further next.
            ListNode nn = this.getNext();
            while (nn.isRemoved()) {
                ListNode nnn = nn.getNext();
                if (nnn == null) break;
                else nn = nnn;
            }
            while (true) {
                Object nPrev = PREV_UPDATER.get(nn);
                ListNode prev;
                // A null prev on the successor stays null; otherwise it is pointed at n.
                if (nPrev == null) prev = null;
                else prev = n;
                do {
                    // After the CAS on nn's prev succeeds, n's next is set to nn, and the whole
                    // splice restarts if either neighbour was removed meanwhile. A failed CAS
                    // retries while nn's prev is unchanged; otherwise nn's prev is reread.
                    if (PREV_UPDATER.compareAndSet(nn, nPrev, prev)) {
                        if (n != null) {
                            NEXT_UPDATER.set(n, nn);
                        }

                        if (nn.isRemoved() && nn.getNext() != null || n != null && n.isRemoved()) continue outer;
                        return;
                    }
                } while (PREV_UPDATER.get(nn) == nPrev);
            }
        }
    }
}
