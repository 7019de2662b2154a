/*
 * Lays out children in a vertical column. measure hands the unpacked constraint bounds and the
 * arrangement spacing in pixels to a shared helper, arrange delegates to verticalArrangement, and
 * placeChildren builds a ColumnPlacement to position the children. The intrinsic methods read each
 * child's weight from its float holder, defaulting to zero. A weight of zero marks a fixed child,
 * a weight above zero marks a weighted child, and a negative weight is ignored. Height intrinsics
 * sum the fixed heights, add the largest per-weight height scaled by the total weight, and add
 * spacing. Width intrinsics give fixed children their height first, share the rest among weighted
 * children, and return the widest child.
 */
package unnamed;

import java.util.List;

public final class ColumnMeasurePolicy implements IntrinsicMeasurePolicy2, MeasurePolicy {
    public final Arrangement verticalArrangement;
    public final HorizontalBias horizontalAlignment;

    public ColumnMeasurePolicy(Arrangement verticalArrangement, HorizontalBias horizontalAlignment) {
        this.verticalArrangement = verticalArrangement;
        this.horizontalAlignment = horizontalAlignment;
    }

    @Override
    public MeasureResult placeChildren(LayoutMeasure[] placeables, MeasureScope scope, int[] positions, int mainSize, int crossSize) {
        ColumnPlacement placement = new ColumnPlacement(placeables, this, crossSize, scope, positions);
        // crossSize is passed first and mainSize second, because the column's main axis is
        // vertical.
        return scope.layout(crossSize, mainSize, EmptyMap.INSTANCE, placement);
    }

    @Override
    public MeasureResult measure(MeasureScope measureScope, List list, long j) {
        // The packed constraint long is split into min and max width and height. These are passed
        // together with the spacing in pixels and a fresh array with one slot per child.
        return TapPlusRecognitionUtils.measureChildren(this, Constraints.minWidth(j), Constraints.maxWidth(j),
                Constraints.minHeight(j), Constraints.maxHeight(j), measureScope.toPx(verticalArrangement.getSpacing()),
                measureScope, list, new LayoutMeasure[list.size()], list.size());
    }

    @Override
    public int maxIntrinsicHeight(EvalContext evalContext, List list, int i) {
        // i is the available width. It is passed unchanged to each child's height query.
        int weightedHeight, spacing = evalContext.toPx(verticalArrangement.getSpacing());
        if (list.isEmpty()) {
            return 0;
        }
        int size = list.size();
        int weightMaxHeight = 0, fixed = 0;
        float totalWeight = 0.0f;
        for (int i2 = 0; i2 < size; i2++) {
            Measurable3 measurable = (Measurable3) list.get(i2);
            float value = LensPayloadUtils.getValueOrZero(LensPayloadUtils.getFloatValueHolder(measurable));
            int height = measurable.maxIntrinsicHeight(i);
            // An exact zero weight counts the child as fixed. A negative weight drops the child
            // from the sum, although it still counts toward the spacing gaps.
            if (value == 0.0f) {
                fixed += height;
            } else if (value > 0.0f) {
                totalWeight += value;
                // Height per unit of weight. The largest such value is kept so that every weighted
                // child fits once it is scaled back up.
                weightMaxHeight = Math.max(weightMaxHeight, Math.round(height / value));
            }
        }
        // Example: fixed children total 30, and weighted children have weights 1 and 2 with
        // heights 40 and 60. Their per-unit heights are 40 and 30, the max is 40, so the result is
        // 30 + round(40 * 3) = 150.
        weightedHeight = fixed + Math.round(weightMaxHeight * totalWeight);
        // One gap per pair of neighbours: 3 children with spacing 8 add 16.
        int totalSpacing = (list.size() - 1) * spacing;
        return weightedHeight + totalSpacing;
    }

    @Override
    public void arrange(int total, MeasureScope scope, int[] sizes, int[] positions) {
        verticalArrangement.arrange(total, scope, sizes, positions);
    }

    /**
     * i is the available height, and Integer.MAX_VALUE means it is unbounded.
     */
    @Override
    public int maxIntrinsicWidth(EvalContext evalContext, List list, int i) {
        int weightUnitSpace;
        int spacing = evalContext.toPx(verticalArrangement.getSpacing());
        if (list.isEmpty()) {
            return 0;
        }
        // Spacing between children is reserved first and capped at the available height. Example:
        // 4 children with spacing 10 and i = 25 reserve 25, not 30.
        int usedSpace = Math.min((list.size() - 1) * spacing, i);
        int size = list.size();
        int maxWidth = 0;
        float totalWeight = 0.0f;
        for (int index = 0; index < size; index++) {
            Measurable3 measurable = (Measurable3) list.get(index);
            float value = LensPayloadUtils.getValueOrZero(LensPayloadUtils.getFloatValueHolder(measurable));
            if (value == 0.0f) {
                // An unbounded height is passed on as unbounded rather than reduced by the space
                // already used.
                int remaining = i == Integer.MAX_VALUE ? Integer.MAX_VALUE : i - usedSpace;
                // A fixed child gets its max intrinsic height at unbounded width, clipped to what
                // remains. That height then counts as used.
                int height = Math.min(measurable.maxIntrinsicHeight(Integer.MAX_VALUE), remaining);
                usedSpace += height;
                // The child's width is queried at the height it was just given.
                maxWidth = Math.max(maxWidth, measurable.maxIntrinsicWidth(height));
            } else if (value > 0.0f) {
                totalWeight += value;
            }
        }
        if (totalWeight == 0.0f) {
            weightUnitSpace = 0;
        } else {
            // Height per weight unit. Example: available 200, used 80 and total weight 3 give
            // round(120 / 3) = 40. A negative remainder is clamped to 0.
            weightUnitSpace = i == Integer.MAX_VALUE ? Integer.MAX_VALUE : Math.round(Math.max(i - usedSpace, 0) / totalWeight);
        }
        int size2 = list.size();
        for (int i2 = 0; i2 < size2; i2++) {
            Measurable3 measurable = (Measurable3) list.get(i2);
            float value = LensPayloadUtils.getValueOrZero(LensPayloadUtils.getFloatValueHolder(measurable));
            if (value > 0.0f) {
                // Each weighted child is measured at weight times unit, so weight 2 with unit 40
                // gets 80. Unbounded stays unbounded.
                maxWidth = Math.max(maxWidth, measurable.maxIntrinsicWidth(weightUnitSpace != Integer.MAX_VALUE ? Math.round(value * weightUnitSpace) : Integer.MAX_VALUE));
            }
        }
        return maxWidth;
    }

    @Override
    public long constraintsFor(int minWidth, int maxWidth, int minHeight, boolean enforceFixedOnMainAxis) {
        // The main-axis minimum is always 0. The fixed variant is used only when
        // enforceFixedOnMainAxis is set.
        return !enforceFixedOnMainAxis
                ? ConstraintsKt.constraintsFor(0, minHeight, minWidth, maxWidth)
                : ConstraintsHelper.constraintsForFixed(0, minHeight, minWidth, maxWidth);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ColumnMeasurePolicy)) {
            return false;
        }
        ColumnMeasurePolicy columnMeasurePolicy = (ColumnMeasurePolicy) obj;
        return verticalArrangement.equals(columnMeasurePolicy.verticalArrangement) &&
                horizontalAlignment.equals(columnMeasurePolicy.horizontalAlignment);
    }

    @Override
    public int getWidth(LayoutMeasure layoutMeasure) {
        return layoutMeasure.measuredWidth;
    }

    @Override
    public int hashCode() {
        // Combines the arrangement hash, multiplied by 31, with the alignment's bias hash.
        return Float.hashCode(horizontalAlignment.bias) + (verticalArrangement.hashCode() * 31);
    }

    @Override
    public int getHeight(LayoutMeasure layoutMeasure) {
        return layoutMeasure.measuredHeight;
    }

    /**
     * Same computation as maxIntrinsicHeight, but using each child's minimum intrinsic height.
     */
    @Override
    public int minIntrinsicHeight(EvalContext evalContext, List list, int i) {
        int weightedHeight, spacing = evalContext.toPx(verticalArrangement.getSpacing());
        if (list.isEmpty()) {
            return 0;
        }
        int size = list.size();
        int weightMaxHeight = 0, fixed = 0;
        float totalWeight = 0.0f;
        for (int i2 = 0; i2 < size; i2++) {
            Measurable3 measurable = (Measurable3) list.get(i2);
            float value = LensPayloadUtils.getValueOrZero(LensPayloadUtils.getFloatValueHolder(measurable));
            int height = measurable.minIntrinsicHeight(i);
            if (value == 0.0f) {
                fixed += height;
            } else if (value > 0.0f) {
                totalWeight += value;
                weightMaxHeight = Math.max(weightMaxHeight, Math.round(height / value));
            }
        }
        weightedHeight = fixed + Math.round(weightMaxHeight * totalWeight);
        int totalSpacing = (list.size() - 1) * spacing;
        return weightedHeight + totalSpacing;
    }

    @Override
    public int minIntrinsicWidth(EvalContext evalContext, List list, int i) {
        int weightUnitSpace;
        int spacing = evalContext.toPx(verticalArrangement.getSpacing());
        if (list.isEmpty()) {
            return 0;
        }
        int usedSpace = Math.min((list.size() - 1) * spacing, i);
        int size = list.size();
        int minWidth = 0;
        float totalWeight = 0.0f;
        for (int index = 0; index < size; index++) {
            Measurable3 measurable = (Measurable3) list.get(index);
            float value = LensPayloadUtils.getValueOrZero(LensPayloadUtils.getFloatValueHolder(measurable));
            if (value == 0.0f) {
                int remaining = i == Integer.MAX_VALUE ? Integer.MAX_VALUE : i - usedSpace;
                // Fixed children still get their height from maxIntrinsicHeight, as in
                // maxIntrinsicWidth. Only the width query switches to the min variant.
                int height = Math.min(measurable.maxIntrinsicHeight(Integer.MAX_VALUE), remaining);
                usedSpace += height;
                minWidth = Math.max(minWidth, measurable.minIntrinsicWidth(height));
            } else if (value > 0.0f) {
                totalWeight += value;
            }
        }
        if (totalWeight == 0.0f) {
            weightUnitSpace = 0;
        } else {
            weightUnitSpace = i == Integer.MAX_VALUE ? Integer.MAX_VALUE : Math.round(Math.max(i - usedSpace, 0) / totalWeight);
        }
        int size2 = list.size();
        for (int i2 = 0; i2 < size2; i2++) {
            Measurable3 measurable = (Measurable3) list.get(i2);
            float value = LensPayloadUtils.getValueOrZero(LensPayloadUtils.getFloatValueHolder(measurable));
            if (value > 0.0f) {
                // Example: weight 1.5 with unit 40 measures the child at round(60) = 60.
                minWidth = Math.max(minWidth, measurable.minIntrinsicWidth(weightUnitSpace != Integer.MAX_VALUE ? Math.round(value * weightUnitSpace) : Integer.MAX_VALUE));
            }
        }
        return minWidth;
    }

    @Override
    public String toString() {
        return "ColumnMeasurePolicy(verticalArrangement=" + this.verticalArrangement + ", horizontalAlignment=" + this.horizontalAlignment + ")";
    }
}
