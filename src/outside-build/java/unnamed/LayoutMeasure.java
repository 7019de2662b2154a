/*
 * Holds a measured size and its constraints, each packed into a long, and keeps measuredWidth,
 * measuredHeight and alignOffset in step with them. setPackedSize and setConstraints recalculate
 * only when the new value differs from the stored one.
 */
package unnamed;

public abstract class LayoutMeasure {
    public long packedSize = 0L;
    public long constraints = LayoutDefaults.defaultConstraints;
    public int measuredWidth;
    public int measuredHeight;
    public long alignOffset = 0L;

    /**
     * The width is kept in the upper 32 bits and the height in the lower 32.
     */
    public int getPackedWidth() { return (int)(packedSize >> 32); }
    public int getPackedHeight() { return (int)(packedSize & 0xFFFFFFFFL); }
    public Object getLayoutData() { return null; }

    // Coerces the packed size into the constraints and stores half of the difference as offset
    public final void recalculate() {
        measuredWidth = UiHelpers.coerceInInt((int)(packedSize >> 32), cn.j(constraints), cn.h(constraints));
        measuredHeight = UiHelpers.coerceInInt((int)(packedSize & 0xFFFFFFFFL), cn.i(constraints), cn.g(constraints));
        // Example: if the constraints coerce a packed width of 100 down to 80, hOffset is (80 -
        // 100) / 2 = -10, which centres the oversized content.
        int hOffset = (measuredWidth - (int)(packedSize >> 32)) / 2;
        int vOffset = (measuredHeight - (int)(packedSize & 0xFFFFFFFFL)) / 2;
        // The vertical offset is masked to 32 bits so that a negative value cannot spread its sign
        // bits into the horizontal half.
        alignOffset = (long)hOffset << 32 | 0xFFFFFFFFL & (long)vOffset;
    }

    public final void setPackedSize(long sz) {
        if (!IntSizeValue.areEqual(packedSize, sz)) {
            packedSize = sz;
            recalculate();
        }
    }

    public final void setConstraints(long c) {
        if (!cn.b(constraints, c)) {
            constraints = c;
            recalculate();
        }
    }

    public abstract void placeWithLayer(long position, float zIndex, ContentBuilder layerBlock);
}
