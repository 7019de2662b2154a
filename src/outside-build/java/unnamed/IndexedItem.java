/*
 * Pairs an em1 source with an integer index as an ou0; both are fixed at construction.
 */
package unnamed;

public final class IndexedItem implements ou0 {
    public final em1 source;
    public final int index;

    public IndexedItem(em1 source, int index) {
        super();
        this.index = index;
        this.source = source;
    }
}
