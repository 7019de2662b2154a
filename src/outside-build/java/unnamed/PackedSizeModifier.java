package unnamed;

import android.graphics.Rect;

/**
 * Builds one drawing step from a packed size value. Kind 0 draws a color faded by two animated
 * factors; kind 1 draws a border stroke of one Rect placed relative to another.
 */
public final class PackedSizeModifier implements ContentBuilder {
    public final long packedSize;
    public final Object scale;
    public final Object shape;
    public final int kind;

    @Override
    public final Object apply(Object obj) {
        Object unit;
        switch (this.kind) {
            case 0:
                v41 floatState = (v41) this.scale;
                AnimationBoundsController controller = (AnimationBoundsController) this.shape;
                ty this_ = (ty) obj;
                this_.getClass();
                long size = this.packedSize;

                // The color's own alpha is multiplied by both factors: alpha 0.8 with g() 0.5 and
                // a current value of 0.5 gives 0.2.
                float f = ColorUtils.alpha(size);
                float intBits = floatState.g() * f;

                ty.X(this_, ColorUtils.copyWithAlpha(size, ((Number) controller.getCurrentValue()).floatValue() * intBits), 0L, 0L, 0.0f, null, 126);
                unit = z82.a;
                break;
            default:
                Rect source = (Rect) this.scale;
                Rect target = (Rect) this.shape;
                ty this_2 = (ty) obj;
                this_2.getClass();

                float f2 = 2.0f;
                float borderWidth = this_2.y(2.0f);
                // The border is capped at half the smaller side. A 100x40 source allows at most
                // 20, so a border of 6 stays 6.
                float maxBorder = Math.min(source.width() / f2, source.height() / f2);

                float minBorder = Math.min(borderWidth, maxBorder);
                float halfBorder = minBorder / f2;

                // Offset and size are pulled in by half the border on each side so the stroke,
                // centered on its path, stays inside source. With border 6, a 100x40 source gives
                // size 94x34.
                float offset = source.left - target.left + halfBorder;

                // x goes in the high 32 bits and y in the low; the mask stops a negative y's sign
                // bits from overwriting x.
                long offsetStart = Float.floatToRawIntBits(source.top - target.top + halfBorder) & 0b11111111111111111111111111111111L;
                long offsetStartPacked = ((long) Float.floatToRawIntBits(offset) << 32) | offsetStart;

                long packedSize = this.packedSize;

                float sizeWidth = (float)source.width() - minBorder;
                float sizeHeight = (float)source.height() - minBorder;

                long floatToRawIntBits = Float.floatToRawIntBits(sizeHeight);
                long sizeStart = (long) Float.floatToRawIntBits(sizeWidth) << 32;
                long sizeEnd = floatToRawIntBits & 0b11111111111111111111111111111111L;
                long sizePacked = sizeStart | sizeEnd;

                BorderStyle borderStyle = new BorderStyle(minBorder, 0.0f, 0, 0, 30);
                ty.X(this_2, packedSize, offsetStartPacked, sizePacked, 0.0f, borderStyle, 104);
                unit = z82.a;
                break;
        }
        return unit;
    }

    public PackedSizeModifier(Rect size, long packedSize, Rect position) {
        this.kind = 1;
        this.scale = size;
        this.packedSize = packedSize;
        this.shape = position;
    }

    public PackedSizeModifier(long packedSize, v41 opacity, AnimationBoundsController color) {
        this.kind = 0;
        this.packedSize = packedSize;
        this.scale = opacity;
        this.shape = color;
    }
}
