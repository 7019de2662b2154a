/*
 * Placement step for up to three children in a container. The start child is always placed, while
 * the top and bottom children are placed only when non-null. Their offsets come from halving the
 * free space left after each padding, never going below zero.
 */
package unnamed;

public final class PlacementLayout implements ContentBuilder {
    public final LayoutMeasure bottomPlaceable;
    public final int containerHeight;
    public final int containerWidth;
    public final int endPadding;
    public final int startPadding;
    public final int bottomOffset;
    public final int topOffset;
    public final LayoutMeasure startPlaceable;
    public final LayoutMeasure topPlaceable;

    /**
     * Arguments map as follows: placeable1 to start, placeable2 to top, placeable3 to bottom, left
     * and right to the two paddings, and top and bottom to the two offsets.
     */
    public PlacementLayout(int width, int left, LayoutMeasure placeable1, int right, LayoutMeasure placeable2, int top, int bottom, LayoutMeasure placeable3, int height) {
        this.containerWidth = width;
        this.startPadding = left;
        this.startPlaceable = placeable1;
        this.endPadding = right;
        this.topPlaceable = placeable2;
        this.topOffset = top;
        this.bottomOffset = bottom;
        this.bottomPlaceable = placeable3;
        this.containerHeight = height;
    }

    @Override
    public final Object place(Object intSize) {
        DrawScope2 parent = (DrawScope2)intSize;
        parent.getClass();

        int leftStartFreeSpace = this.containerWidth - this.startPadding;
        // Clamping keeps the offset non-negative: width 100 with startPadding 40 gives 60 and
        // offset 30, while startPadding 120 gives 0 and offset 0.
        if (leftStartFreeSpace < 0) {
            leftStartFreeSpace = 0;
        }

        int leftOffset = leftStartFreeSpace / 2;
        LayoutMeasure leftStartPlaceable = this.startPlaceable;
        int leftY = (this.containerWidth - leftStartPlaceable.measuredHeight) / 2;
        int rightStartFreeSpace = this.containerWidth - this.endPadding;
        if (rightStartFreeSpace < 0) {
            rightStartFreeSpace= 0;
        }

        int rightOffset = rightStartFreeSpace / 2;
        LayoutMeasure topPlaceable = this.topPlaceable;
        if (topPlaceable != null) {
            DrawScope2.i(parent, topPlaceable, 0, leftOffset);
        }

        DrawScope2.i(parent, leftStartPlaceable, this.topOffset + this.bottomOffset, leftY);
        LayoutMeasure bottom = this.bottomPlaceable;
        // Both branches return z82.a; the null check only decides whether the bottom child is
        // placed.
        if (bottom != null) {
            DrawScope2.i(parent, bottom, this.containerHeight - bottom.measuredWidth, rightOffset);
            return z82.a;
        } else {
            return z82.a;
        }
    }
}
