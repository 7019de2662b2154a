/*
 * Maps padding flag bits to their metric pairs and writes a packed padding onto the four edges of
 * a ruler set. The padding uses 16 bits per side. The static block fills the lookup map and the
 * ordered flag array once, at class load.
 */
package unnamed;

/**
 * Applier for padding on edge rulers.
 */
public abstract class PaddingApplier {
    public static final PaddingFlag[] orderedFlags;
    public static final EntryList flagToModifierMap;

    static {
        EntryList modifiers = new EntryList(8);
        PaddingFlag.Companion.getClass();

        NamedMetricPair left = MetricPairs.mask1;
        // Keys are the single-bit masks 1 through 128, each paired with the MetricPairs entry of
        // the same mask.
        modifiers.put(1, left);
        NamedMetricPair top = MetricPairs.mask2;
        modifiers.put(2, top);
        NamedMetricPair right = MetricPairs.mask4;
        modifiers.put(4, right);
        NamedMetricPair bottom = MetricPairs.mask8;
        modifiers.put(8, bottom);
        NamedMetricPair horizontal = MetricPairs.mask16;
        modifiers.put(16, horizontal);
        NamedMetricPair vertical = MetricPairs.mask32;
        modifiers.put(32, vertical);
        NamedMetricPair startEnd = MetricPairs.mask64;
        modifiers.put(64, startEnd);
        NamedMetricPair all = MetricPairs.mask128;
        modifiers.put(128, all);

        flagToModifierMap = modifiers;
        // The array order differs from the key order: mask 64 follows mask 4, and the unflagged
        // entry sits just before mask 128.
        orderedFlags = new PaddingFlag[]{left, top, right, startEnd, horizontal, vertical, bottom, MetricPairs.unflagged, all};
    }

    public static final void applyPadding(DimensionContext ctx, RectRulers rulers, long packedPadding, int width, int height) {
        // -1L marks an unset padding value
        if (!Log3.isUnset(packedPadding, -1L)) {
            // Extract 16-bit fields in order: left (bits 48-63), top (32-47), right (16-31), bottom (0-15)
            int left = (int) ((packedPadding >>> 48) & 0xFFFFL);
            // Each 0xFFFF mask yields an unsigned value from 0 to 65535, so no side is ever
            // negative.
            int top = (int) ((packedPadding >>> 32) & 0xFFFFL);
            int rightInset = (int) ((packedPadding >>> 16) & 0xFFFFL);
            int bottomInset = (int) (packedPadding & 0xFFFFL);

            // Left and top are offsets from the origin, while right and bottom are measured inward
            // from width and height. For example, width 200 with right inset 16 puts the right
            // ruler at 184.
            ctx.apply(rulers.getLeft(), left);
            ctx.apply(rulers.getTop(), top);
            ctx.apply(rulers.getRight(), width - rightInset);
            ctx.apply(rulers.getBottom(), height - bottomInset);
        }
    }
}
