/*
 * Holds one layout pass's fixed settings alongside three mutable indexes and a six-slot ring
 * buffer. resolveIndex uses lastIndex to turn an unset index into a concrete one.
 */
package unnamed;

import java.util.ArrayList;

public final class LayoutState {
    public final long durationMillis;
    public final Key range;
    public final boolean isVisible;
    public final tm1 style;
    public final Layout layout;
    public final Theme theme;
    public final boolean isCompact;
    public final RingBuffer queue;
    public final ArrayList items;
    /**
     * The value -1 marks an index as unset, and resolveIndex treats it the same way.
     */
    public int selectedIndex = -1;
    public int anchorIndex = -1;
    public int lastIndex = -1;
    public final long timestampMillis;

    public LayoutState(long timestampMillis, long durationMillis, Key range, boolean isVisible, tm1 style, Layout layout, Theme theme, boolean isCompact) {
        this.timestampMillis = timestampMillis;
        this.durationMillis = durationMillis;
        this.range = range;
        this.isVisible = isVisible;
        this.style = style;
        this.layout = layout;
        this.theme = theme;
        this.isCompact = isCompact;
        int unused = Defaults9.CAPACITY;
        this.queue = new RingBuffer(6);
        this.items = new ArrayList();
    }

    public final int resolveIndex(int index, IndexSpan from, IndexSpan to) {
        if (index != -1) {
            return index;
        }
        // Only an index of -1 is resolved. With lastIndex 5, ordinal 0 gives 4 and ordinal 1 gives
        // 5; ordinal 2 keeps -1, and any other ordinal throws.
        int ordinal = BridgeUtils.combineOrdering(from, to).ordinal();
        if (ordinal == 0) {
            return this.lastIndex - 1;
        }
        if (ordinal != 1) {
            if (ordinal != 2) {
                TransferFunction.throwInternalErrorDefault();
                return 0;
            }
            return index;
        }
        return this.lastIndex;
    }
}
