/*
 * Measures one child for a horizontally scrolling text field. When the child's maximum intrinsic
 * width at the available height is below the maximum width, the incoming constraints are kept;
 * otherwise the child is measured with a copy of the constraints. The reported width is clamped to
 * the incoming maximum, so the child can be wider than the layout, and placement is left to
 * PlacementLambda, which receives this modifier, the child and that clamped width. Equality,
 * hashing and toString cover the four fields.
 */
package unnamed;

public final class HorizontalScrollLayoutModifier implements MeasurePolicyFactory {
    public final ScrollerPosition scrollerPosition;
    public final int cursorOffset;
    public final TransformedText transformedText;
    public final ComposableFunction textLayoutResultProvider;

    public HorizontalScrollLayoutModifier(ScrollerPosition scrollerPosition, int cursorOffset, TransformedText transformedText, ComposableFunction textLayoutResultProvider) {
        this.scrollerPosition = scrollerPosition;
        this.cursorOffset = cursorOffset;
        this.transformedText = transformedText;
        this.textLayoutResultProvider = textLayoutResultProvider;
    }

    @Override
    public final MeasureResult measure(MeasureScope2 scope, Measurable3 measurable, long constraints) {
        long childConstraints;
        // Let the child grow horizontally when its intrinsic width exceeds the available width.
        if (measurable.maxIntrinsicWidth(Constraints.maxHeight(constraints)) < Constraints.maxWidth(constraints)) {
            childConstraints = constraints;
        } else {
            childConstraints = Constraints.copy(constraints, 0, Integer.MAX_VALUE, 0, 0, 13);
        }
        LayoutMeasure placeable = measurable.measure(childConstraints);
        // Example: with a maximum width of 300 and a child that measures 500, the layout reports
        // 300 wide while the child keeps its 500 pixels. The height is taken from the child
        // unchanged.
        int width = Math.min(placeable.measuredWidth, Constraints.maxWidth(constraints));
        int height = placeable.measuredHeight;
        PlacementLambda placementLambda = new PlacementLambda(this, scope, placeable, width, 1);
        return scope.layout(width, height, Alignment.EMPTY, placementLambda);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof HorizontalScrollLayoutModifier) {
                HorizontalScrollLayoutModifier other = (HorizontalScrollLayoutModifier) obj;
                // scrollerPosition is compared by reference, so two modifiers holding equal but
                // distinct positions are not equal. Reference-equal positions share a hashCode,
                // which keeps hashCode consistent with equals.
                if (this.scrollerPosition != other.scrollerPosition) {
                    return false;
                }
                if (this.cursorOffset == other.cursorOffset && this.transformedText.equals(other.transformedText) && Equality.areEqual(this.textLayoutResultProvider, other.textLayoutResultProvider)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the four fields with the usual multiply-by-31 chain, in the same order that
        // equals compares them.
        int result = this.scrollerPosition.hashCode() * 31;
        int withOffset = HashCodes.combine(this.cursorOffset, result, 31);
        int withText = (this.transformedText.hashCode() + withOffset) * 31;
        return this.textLayoutResultProvider.hashCode() + withText;
    }

    @Override
    public final String toString() {
        return "HorizontalScrollLayoutModifier(scrollerPosition=" + this.scrollerPosition + ", cursorOffset=" + this.cursorOffset + ", transformedText=" + this.transformedText + ", textLayoutResultProvider=" + this.textLayoutResultProvider + ")";
    }
}
