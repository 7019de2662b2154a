/*
 * Measuring node that measures its child with the incoming constraints and reports the child's
 * size unchanged. Placement is left to an ActionLambda built with code 21, the measured child and
 * this node. zIndex is mutable and shown by toString.
 */
package unnamed;

public final class ZIndexNode extends ModifierNode2 implements MeasuringNode
{
    public float zIndex;
    
    @Override
    public final MeasureResult measure(final MeasureScope2 measureScope2, final Measurable3 measurable3, final long n) {
        // The constraints n pass to the child untouched, so this node never changes the measured
        // size.
        final LayoutMeasure measure = measurable3.measure(n);
        return measureScope2.layout(measure.measuredWidth, measure.measuredHeight, Alignment.EMPTY, new ActionLambda(21, measure, this));
    }
    
    @Override
    public final String toString() {
        // A zIndex of 1 prints as "ZIndexModifier(zIndex=1.0)".
        final StringBuilder sb = new StringBuilder("ZIndexModifier(zIndex=");
        sb.append(this.zIndex);
        sb.append(')');
        return sb.toString();
    }
}
