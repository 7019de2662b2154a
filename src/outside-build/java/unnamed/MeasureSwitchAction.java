/*
 * A content lambda that places its LayoutMeasure at offset (0, 0) in the given DrawScope2 and
 * returns z82.a. All three kind branches do the same placement.
 */
package unnamed;

public final class MeasureSwitchAction extends LambdaBase implements ContentBuilder {
    public final int kind;
    public final LayoutMeasure measurable;

    public MeasureSwitchAction(LayoutMeasure measurable, int kind) {
        super(1);
        this.kind = kind;
        this.measurable = measurable;
    }

    @Override
    public final Object invoke(Object drawContext) {
        switch (kind) {
            case 0:
                DrawScope2.place((DrawScope2) drawContext, measurable, 0, 0);
                return z82.a;
            case 1:
                DrawScope2.place((DrawScope2) drawContext, measurable, 0, 0);
                return z82.a;
            default:
                DrawScope2.place((DrawScope2) drawContext, measurable, 0, 0);
                return z82.a;
        }
    }
}
