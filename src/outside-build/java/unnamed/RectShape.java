/*
 * Builds rectangle outlines from a packed size that holds the width's float bits in the high 32
 * bits and the height's float bits in the low 32 bits. Variant 0 stretches the rectangle by 30
 * (converted through the modifier) above and below, and variant 1 stretches it left and right. Any
 * other variant returns the plain size rectangle.
 */
package unnamed;

public final class RectShape
implements Brush {
    public static final RectShape HORIZONTAL_EXPAND;
    public static final RectShape VERTICAL_EXPAND;
    public final int variant;

    static {
        VERTICAL_EXPAND = new RectShape(0);
        HORIZONTAL_EXPAND = new RectShape(1);
    }

    public RectShape(int n) {
        this.variant = n;
    }

    @Override
    public final UiHelpers createOutline(long size, LayoutDirection layoutDirection, Modifier2 modifier) {
        switch(this.variant) {
            case 0: {
                // Full rectangle, extended by 30 above and below
                float extent = modifier.toPx(30.0f);
                // Worked example: a 100 x 40 size with an extent of 30 px gives the bounds (0,
                // -30, 100, 70).
                return new RectOutline(new Offset(0.0f, -extent, Float.intBitsToFloat((int)(size >> 32)),
                        Float.intBitsToFloat((int)(size & 0xFFFFFFFFL)) + extent));
            }
            case 1: {
                // Full rectangle, extended by 30 left and right
                float extent = modifier.toPx(30.0f);
                return new RectOutline(new Offset(-extent, 0.0f, Float.intBitsToFloat((int)(size >> 32)) + extent,
                        Float.intBitsToFloat((int)(size & 0xFFFFFFFFL))));
            }
            default: {
                return new RectOutline(ErrorLogger.rectOf(0L, size));
            }
        }
    }

    @Override
    public String toString() {
        // Only variant 2 gets a fixed name. Variants 0 and 1 fall back to Object's default text.
        switch(this.variant) {
            case 2: {
                return "RectangleShape";
            }
            default: {
                return super.toString();
            }
        }
    }
}
