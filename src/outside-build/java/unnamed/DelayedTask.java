/*
 * Base for time-ordered tasks kept in a DelayedHeap and ordered by their nanosecond deadline.
 * scheduleInto inserts the task while holding the task's lock and then the heap's lock, and clamps
 * the deadline against the heap's floor time. dispose removes the task from the heap it sits in
 * and stores Batcher.DISPOSED in the heap field, after which scheduling returns 2 and setHeap
 * refuses. The heap field holds either the owning heap or that marker, and heapIndex starts at -1.
 */
package unnamed;

public abstract class DelayedTask implements Runnable, Comparable, DisposableHandle {
    public long deadline;

    private volatile Object heap;

    public int heapIndex;

    public DelayedTask(long deadline) {
        this.deadline = deadline;
        this.heapIndex = -1;
    }

    @Override
    public final void dispose() {
        synchronized (this) {
            Object current = heap;

            if (current == Batcher.DISPOSED) {
                return;
            }

            boolean isHeap = current instanceof DelayedHeap;
            DelayedHeap delayedHeap = (DelayedHeap)(isHeap ? current : null);
            if (delayedHeap != null) {
                // The locks are taken task first, then heap, the same order scheduleInto uses.
                synchronized (delayedHeap) {
                    Object object = this.heap;
                    if (!(object instanceof HeapSlot)) {
                        object = null;
                    }

                    HeapSlot slot = (HeapSlot)object;
                    // Removal by heapIndex runs only when the stored object is also a HeapSlot.
                    if (slot != null) {
                        delayedHeap.removeAt(heapIndex);
                    }
                }
            }
            // The marker is written even when no heap held the task, so a disposed task can never
            // be scheduled later.
            this.heap = Batcher.DISPOSED;
        }
    }

    /**
     * Returns 2 when the task is disposed, 1 when the holder's flag is nonzero, and 0 after adding
     * the task to the heap.
     */
    public final int scheduleInto(long nanoTime, DelayedHeap heap, ThreadHolderBase threadHolderBase) {
        synchronized (this) {
            if (this.heap == Batcher.DISPOSED) {
                return 2;
            }

            synchronized (heap) {
                DelayedTask[] queue = heap.queue;
                DelayedTask first;
                if (queue != null) {
                    first = queue[0];
                } else {
                    first = null;
                }

                boolean completed = ThreadHolderBase.flagUpdater.get(threadHolderBase) != 0;
                if (completed) {
                    return 1;
                }

                if (first == null) {
                    heap.floorTime = nanoTime;
                } else {
                    long firstDeadline = first.deadline;
                    // Times are compared by subtraction so the order stays right when nanosecond
                    // values wrap past Long.MAX_VALUE.
                    if (firstDeadline - nanoTime < 0L) {
                        nanoTime = firstDeadline;
                    }

                    // The floor time only moves forward: with an earliest deadline of 100, a
                    // nanoTime of 150 is lowered to 100, and the floor becomes 100 only if it was
                    // below 100.
                    if (nanoTime - heap.floorTime > 0L) {
                        heap.floorTime = nanoTime;
                    }
                }

                // A deadline earlier than the floor is raised to it; for example, deadline 80 with
                // floor 100 becomes 100.
                if (this.deadline - heap.floorTime < 0L) {
                    this.deadline = heap.floorTime;
                }

                heap.add(this);
                return 0;
            }
        }
    }

    @Override
    public final int compareTo(Object other) {
        DelayedTask that = (DelayedTask)other;

        // Subtraction rather than direct comparison keeps the ordering consistent with the
        // wrap-safe checks in scheduleInto.
        long diff = this.deadline - that.deadline;
        return diff > 0L ? 1 : (diff < 0L ? -1 : 0);

    }

    @Override
    public String toString() {
        return "Delayed[nanos=" + this.deadline + "]";
    }

    /**
     * Attaching a disposed task is refused through throwIllegalArgument, and the heap field is
     * left unchanged.
     */
    public final void setHeap(DelayedHeap heap) {
        if (this.heap == Batcher.DISPOSED) {
            TransferFunction.throwIllegalArgument("Failed requirement.");
            return;
        } else {
            this.heap = heap;
            return;
        }
    }
}
