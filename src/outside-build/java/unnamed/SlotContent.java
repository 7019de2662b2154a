/*
 * Lazy-list item provider over a SlotIdentity made of intervals. Size and content come from the
 * interval list. A key comes from the SlotTable window when one is present there and otherwise
 * from the identity. RenderItem wraps each item in a restart group, renders it through
 * UiHelpers.SourceCard with a remembered SlotLambda, and registers a RenderCallback so the group
 * can re-run with the same arguments. Equality and the hash depend only on the identity.
 */
package unnamed;

public final class SlotContent implements Element {
    public final PairValue slots;
    public final SlotIdentity identity;
    public final InsetBounds lookup;
    public final SlotTable slotTable;

    public SlotContent(PairValue slots, SlotIdentity identity, InsetBounds lookup, SlotTable slotLookup) {
        this.slots = slots;
        this.identity = identity;
        this.lookup = lookup;
        this.slotTable = slotLookup;
    }

    @Override
    public final int getSize() {
        return this.identity.getIntervals().size;
    }

    @Override
    public final Object getItem(int i) {
        SlotTable slotTable1 = this.slotTable;
        Object[] objArr = (Object[]) slotTable1.keys;
        Object obj = null;
        // Table keys cover indices starting at startIndex. For example, startIndex 10 with 5 keys
        // serves indices 10 to 14, while 9 or 15 fall back to identity.getKey.
        int v = i - slotTable1.startIndex;
        if (v >= 0 && v < objArr.length) {
            obj = objArr[v];
        }
        if (obj == null) {
            return this.identity.getKey(i);
        }
        return obj;
    }

    @Override
    public final Object getContent(int i) {
        SlotGroup data = this.identity.intervals.get(i);
        // The global index is turned into a position within the interval; for example, item 23 in
        // an interval starting at 20 passes 3.
        return data.value.getType().invoke(i - data.startIndex);
    }

    @Override
    public final void RenderItem(int i, Object obj, Composer composer, int i2) {
        Composer composer2 = composer;
        composer2.startRestartGroup(-462424778);
        // Each parameter adds its own changed bits (i gives 4 or 2, obj gives 32 or 16, this gives
        // 256 or 128), combined with the incoming i2.
        int i5 = (composer2.changed(i) ? 4 : 2) | i2 | (composer2.changed(obj) ? 32 : 16) | (composer2.changedInstance(this) ? 256 : 128);
        // (i5 & 147) equals 146 only when bit 0 is clear and all three parameters report
        // unchanged.
        if (composer2.shouldExecute(i5 & 1, (i5 & 147) != 146)) {
            // The shifts move obj's bits to the first parameter slot and i's bits to the second,
            // because SourceCard takes obj first, then i.
            UiHelpers.SourceCard(obj, i, this.slots.scope, ImageUtils.rememberLambda(-824725566, new SlotLambda(i, 2, this), composer2), composer2, (i5 >> 3 & 14) | 3072 | ((i5 << 3) & 112));
        } else {
            composer2.skipToGroupEnd();
        }
        InputTarget r = composer.endRestartGroup();
        if (r != null) {
            // On restart the composer calls RenderItem again with the same index, item and flags.
            r.handler = new RenderCallback(this, i, obj, i2, 4);
        }
    }

    @Override
    public final int indexOf(Object obj) {
        return this.slotTable.getIndex(obj);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SlotContent)) {
            return false;
        }
        SlotIdentity slotIdentity = ((SlotContent) obj).identity;
        if (!Equality.areEqual(this.identity, slotIdentity)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.identity.hashCode();
    }
}
