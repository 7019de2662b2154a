/*
 * When cleared, walks the occupied entries of the requests table and, for each slot in each
 * entry's bucket, cancels its task and releases its subscriber.
 */
package unnamed;

public final class RequestRegistry extends ClearableHolder {
    public final EntryList requests = new EntryList();

    @Override
    public final void onCleared() {
        HashTable table = this.requests;
        int[] keys = table.keys;
        Object[] values = table.values;
        long[] metadata = table.metadata;
        // Metadata is scanned one long per group of eight slots; n is the index of the last group
        // examined, and a length under 2 means nothing is scanned.
        int n = metadata.length - 2;
        if (n < 0) {
            return;
        }
        int i = 0;
        while (true) {
            long x = metadata[i];
            // When the mask test holds for all eight bytes of this metadata word, the group is
            // passed over without per-slot checks.
            if ((((~x) << 7) & x & -9187201950435737472L) != -9187201950435737472L) {
                // Inner groups scan 8 slots, the last group (i equal to n) scans 7; a count other
                // than 8 also ends the outer loop after that group.
                int cap = 8 - ((~(i - n)) >>> 31);
                long k = x;
                for (int j = 0; j < cap; j++) {
                    // A metadata byte below 128 marks an occupied slot; the word is shifted one
                    // byte per slot.
                    if ((k & 255) < 128) {
                        int idx = (i << 3) + j;
                        int key = keys[idx];
                        Bucket holder = (Bucket) values[idx];
                        Object[] array = holder.entries;
                        int m = holder.size;
                        for (int x2 = 0; x2 < m; x2++) {
                            Slot entry = (Slot) array[x2];
                            Task t = entry.task;
                            if (t != null) {
                                t.cancel();
                            }
                            // The task reference is cleared and the subscriber marked cancelled
                            // and inactive before release.
                            entry.task = null;
                            Subscriber subscriber = (Subscriber) entry.holder.subscriber;
                            subscriber.cancelled = true;
                            subscriber.active = false;
                            subscriber.release();
                        }
                    }
                    k >>= 8;
                }
                if (cap != 8) {
                    break;
                }
            }
            if (i == n) {
                break;
            }
            i = i + 1;
        }
    }
}
