/*
 * Read-only window over a SizedList that covers source indices from offset up to, but not
 * including, the end index, without copying. Example: (2, 5) gives size 3, and get(0) reads source
 * index 2.
 */
package unnamed;

import java.util.List;

public final class OffsetListView extends BaseList {
    public final int offset;
    public final int size;
    public final SizedList source;

    public OffsetListView(SizedList sizedList, int i, int i2) {
        super(0);
        this.source = sizedList;
        this.offset = i;
        // The range is checked against the source size before size is derived.
        Flags.checkRange(i, i2, sizedList.getSize());
        this.size = i2 - i;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final Object get(int i) {
        Flags.checkIndex(i, this.size);
        return this.source.get(this.offset + i);
    }

    @Override
    public final List subList(int i, int i2) {
        Flags.checkRange(i, i2, this.size);
        // Offsets are added onto the same source, so nested sublists do not stack views.
        return new OffsetListView(this.source, this.offset + i, this.offset + i2);
    }
}
