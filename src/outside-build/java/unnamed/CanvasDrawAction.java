/*
 * Draw callback that forwards its stored brush, shape and offsets to LayoutUtils.applyTextStyle,
 * together with the current layout direction and alignment.
 */
package unnamed;

public final class CanvasDrawAction implements ContentBuilder {
    public final LayoutMeasure brush;
    public final Measurable3 shape;
    public final MeasureScope2 density;
    public final int offsetX;
    public final int offsetY;
    public final LayerHolder layerHolder;

    public CanvasDrawAction(LayoutMeasure brush, Measurable3 measurable, MeasureScope2 density, int i, int i2, LayerHolder layerHolder) {
        this.brush = brush;
        this.shape = measurable;
        this.density = density;
        this.offsetX = i;
        this.offsetY = i2;
        this.layerHolder = layerHolder;
    }

    @Override
    public Object invoke(Object obj) {
        DrawScope2 drawScope2 = (DrawScope2) obj;
        // Direction and alignment are read on each invoke rather than captured at construction, so
        // changes to the density scope or to layerHolder.alignment show up on the next draw.
        LayoutDirection layoutDirection = this.density.getLayoutDirection();
        BiasAlignment biasAlignment = this.layerHolder.alignment;
        LayoutUtils.applyTextStyle(drawScope2, this.brush, this.shape, layoutDirection, this.offsetX, this.offsetY, biasAlignment);
        return Unit.INSTANCE;
    }
}
