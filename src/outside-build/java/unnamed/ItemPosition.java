/*
 * Holds a position in a list of items and finds neighbouring indices.
 */
package unnamed;

public final class ItemPosition {

    public int index;
    public float fraction;
    public Cancellable item;
    public int count;
    public boolean pinned;

    /**
     * With requireVisible, returns the index after the last entry, else the one before the first:
     * last index 9 gives 10, first index 0 gives -1.
     */
    public static int getAdjacentIndex(Metrics metrics, boolean requireVisible) {
        if (requireVisible) {
            LayoutItem last = (LayoutItem) CollectionUtilsKt.last(metrics.entries);
            return last.index + 1;
        } else {
            LayoutItem first = (LayoutItem) CollectionUtilsKt.first(metrics.entries);
            return first.index - 1;
        }
    }
}
