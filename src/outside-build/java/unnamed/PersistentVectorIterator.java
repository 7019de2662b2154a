/*
 * Walks a tree of 32-slot arrays in both directions, keeping one array per level from the root
 * down to the current leaf. The current element is read from the deepest level at slot index & 31.
 * After each step, advancePath finds how many low levels crossed a node boundary and rebuildPath
 * reloads only those levels from their parents. reachedEnd marks a position one past the last
 * element, where the path still points at the last leaf.
 */
package unnamed;

public final class PersistentVectorIterator extends ArrayIteratorBase {
    public boolean reachedEnd;
    public Object[] levels;
    public int depth;

    public PersistentVectorIterator(Object[] root, int capacity, int count, int levelCount) {
        super(capacity, count);
        this.depth = levelCount;
        this.levels = new Object[levelCount];
        reachedEnd = capacity == count;
        this.levels[0] = root;
        // Starting at the end, no element exists at capacity, so the path is built for the last
        // element instead.
        rebuildPath(capacity - (reachedEnd ? 1 : 0), 1);
    }

    public final Object currentElement() {
        int slot = index & 31;
        Object parent = levels[depth - 1];
        return ((Object[]) parent)[slot];
    }

    public final void rebuildPath(int n, int level) {
        // Each level covers 5 more bits of the position, so the shift starts at 5 per remaining
        // level and drops by 5 while descending.
        int shift = (depth - level) * 5;
        while (level < depth) {
            Object parent = levels[level - 1];
            levels[level] = ((Object[]) parent)[BitOps.slotAt(n, shift)];
            shift -= 5;
            level += 1;
        }
    }

    public final void advancePath(int lastIndex) {
        int shift;
        // Counts upward while the slot at each level equals lastIndex: 0 after moving forward, 31
        // after moving back, which marks a wrap into a new node at that level.
        for (shift = 0; BitOps.slotAt(index, shift) == lastIndex; shift += 5) {
        }
        if (shift > 0) {
            rebuildPath(index, this.depth - (shift / 5));
        }
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            TransferFunction.throwNoSuchElement();
            return null;
        }
        Object value = currentElement();
        index += 1;
        if (index == limit) {
            reachedEnd = true;
            return value;
        }
        advancePath(0);
        return value;
    }

    @Override
    public Object previous() {
        if (!hasPrevious()) {
            TransferFunction.throwNoSuchElement();
            return null;
        }
        index -= 1;
        // Coming back from the end, the path already points at the last element's leaf, so no
        // levels need reloading.
        if (reachedEnd) {
            reachedEnd = false;
            return currentElement();
        }
        advancePath(31);
        return currentElement();
    }
}
