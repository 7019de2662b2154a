/*
 * Base iterator over HashMapStore slots. index is the next slot to visit, lastIndex is the last
 * returned slot or -1, and expectedModCount holds the store's modCount. readShort instead treats
 * map as a ByteBuffer, lastIndex as a base offset and expectedModCount as an exclusive limit.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class HashMapIterator {
    public int index;
    public int lastIndex;
    public int expectedModCount;
    public Object map;

    public HashMapIterator() {
        // The shared watcher pool is created lazily, with argument 15, on the first no-arg
        // construction.
        if (EnterKeyWatcher.pool == null) {
            EnterKeyWatcher.pool = new EnterKeyWatcher(15);
        }
    }

    public HashMapIterator(int i) {
    }

    public int readShort(int i) {
        if (i < this.expectedModCount) {
            return ((ByteBuffer) this.map).getShort(this.lastIndex + i);
        }
        // Positions at or past the limit read as 0 instead of touching the buffer.
        return 0;
    }

    public void checkForComodification() {
        if (((HashMapStore) this.map).modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Moves past slots with negative hashes and stops at the first occupied slot or at capacity.
     * hasNext depends on this having been run.
     */
    public void advanceToNext() {
        while (true) {
            int i = this.index;
            HashMapStore hashMapStore = (HashMapStore) this.map;
            if (i >= hashMapStore.capacity || hashMapStore.hashes[i] >= 0) {
                return;
            } else {
                this.index++;
            }
        }
    }

    public boolean hasNext() {
        return this.index < ((HashMapStore) this.map).capacity;
    }

    public void remove() {
        HashMapStore hashMapStore = (HashMapStore) this.map;
        checkForComodification();
        if (this.lastIndex == -1) {
            Logger.fail("Call next() before removing element from the iterator.");
            return;
        }
        hashMapStore.checkIsMutable();
        hashMapStore.removeAt(this.lastIndex);
        // Resetting lastIndex makes a second remove without next fail. Re-reading modCount keeps
        // this iterator's own removal from triggering the comodification check.
        this.lastIndex = -1;
        this.expectedModCount = hashMapStore.modCount;
    }
}
