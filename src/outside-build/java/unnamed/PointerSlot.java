/*
 * Holder that pairs an index and a count with a ContentBuilder handler; the constructor sets all
 * three once.
 */
package unnamed;

public final class PointerSlot {
    public final int count;
    public final ContentBuilder handler;
    public final int index;

    public PointerSlot(int index, int count, ContentBuilder contentBuilder) {
        this.index = index;
        this.count = count;
        this.handler = contentBuilder;
    }
}
