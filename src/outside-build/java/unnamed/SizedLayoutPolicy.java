/*
 * Measure policy with two behaviours picked by kind. Kind 0 passes a layout direction to a node
 * and lays out an empty 0×0 box. Any other kind measures its only child at exactly a rect's size
 * and places it with a PlacementLambda.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

public final class SizedLayoutPolicy implements IntrinsicMeasurePolicy2 {
    public final Object target;
    public final Object extra;
    public final int kind;

    public SizedLayoutPolicy(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final MeasureResult measure(MeasureScope2 measureScope, List unmeasuredContent, long outerConstraints) {
        switch (this.kind) {
            case 0: {
                ((LayoutNodeRef) this.target).setParentLayoutDirection((LayoutDirection) this.extra);
                // Kind 0 measures no children; the given LayoutDirection is set on the node as its
                // parent direction before the empty layout.
                return measureScope.layout(0, 0, Alignment.DEFAULT, new LambdaDispatcher(5, (byte) 0));
            }
            default: {
                Measurable3 measurable = (Measurable3) CollectionUtilsKt.single(unmeasuredContent);
                Rect rect = (Rect) this.target;
                int width = rect.width();
                int height = rect.height();
                // Both flags must be 1. A rect with a negative width or height, possible when
                // right is less than left, triggers Checks.require with this message.
                if (((height >= 0 ? 1 : 0) & (width >= 0 ? 1 : 0)) == 0) {
                    Checks.require("width and height must be >= 0");
                }
                // Measure the content at exactly the rect's size, but report the outer constraints' size.
                MeasuredContent measured = measurable.measure(ConstraintsKt.fixed(width, width, height, height));
                return measureScope.layout(Constraints.widthOf(outerConstraints), Constraints.heightOf(outerConstraints), Alignment.DEFAULT, new PlacementLambda(measured, rect, (MeasureCallback) this.extra, 11));
            }
        }
    }
}
