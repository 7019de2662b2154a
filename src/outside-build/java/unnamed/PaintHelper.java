/*
 * Applies a color or blend mode to an Android Paint and reads its color back as a long.
 */
package unnamed;

import android.graphics.Paint;

public final class PaintHelper {
    public static final PaintHelper INSTANCE = new PaintHelper();

    public final void setPaintColor(Paint paint, long color) {
        paint.setColor(ComposeUtils.normalizeLayoutFlags(color));
    }

    public final void setPaintBlendMode(Paint paint, int blendMode) {
        paint.setBlendMode(Equality.toBlendMode(blendMode));
    }

    public final long roundColorLong(Paint paint) {
        int flags = ColorUtils.flags;
        long value = paint.getColorLong();
        // When the low six bits are below 16 the color is returned unchanged; otherwise they are
        // incremented. For example, low bits of 20 become 21, while 10 stays 10.
        long hi = value & 0x3FL;
        return hi < 16L ? value : (value & ~0x3FL) | (hi + 1L);
    }
}
