/*
 * Collects PrefetchEntry objects for a PrefetchScheduler, each built from the scheduler's slot
 * table and prefetch queue.
 */
package unnamed;

import java.util.ArrayList;

public final class ListBuilder {
    public final PrefetchScheduler config;
    public final int slot;
    public final ArrayList entries;

    public ListBuilder(final PrefetchScheduler scheduler, final int slot) {
        this.config = scheduler;
        this.slot = slot;
        this.entries = new ArrayList();
    }

    public final void addEntry(final int n) {
        final PrefetchScheduler config = this.config;
        final SlotTable slot = config.slotTable;
        // With no slot table yet, the call returns without adding anything, so indices passed
        // before the table is set are dropped. The entry uses the argument n, not the slot field.
        if (slot == null) {
            return;
        }
        final PrefetchQueue executor = config.prefetchQueue;
        final PrefetchEntry type = new PrefetchEntry(slot, n, executor, null);
        this.entries.add(type);
    }
}
