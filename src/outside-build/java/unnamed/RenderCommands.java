/*
 * Drawing target contract made up of draw, clip, path, paint and save or restore operations, plus
 * a static helper that draws an xd1 region.
 */
package unnamed;

public interface RenderCommands {
    /**
     * Reads the region's a, b, c and d fields in that order as drawRect's four floats, and always
     * passes 1 as the int argument.
     */
    static void drawBounds(RenderCommands renderCommands, xd1 bounds) {
        renderCommands.drawRect(bounds.a, bounds.b, bounds.c, bounds.d, 1);
    }

    void drawColor(long paint, long offset, PaintWrapper paint2);

    void drawImage(AppCache imageView, long offsetX, long offsetY, long srcSize, PaintWrapper paint);

    void drawLayer(xd1 bounds, PaintWrapper paint);

    void drawPaint(AppCache point, PaintWrapper paint);

    void drawShadow(float left, float top, float right, float bottom, float elevation, float intensity, PaintWrapper paint);

    void endFrame();

    void drawRect(float x, float y, float width, float height, int paint);

    void clipRect(float leftOffset, float topOffset, float rightOffset, float bottomOffset, PaintWrapper regionPaint);

    void drawSolid(float strokeWidth, long span, PaintWrapper color);

    void drawText(Image textMeasurer, PaintWrapper paintArgs);

    void lineTo(float strokeWidth, float xRepeat);

    void moveTo(float xOffset, float yOffset);

    void reset();

    void resetClip();

    void restore();

    void save();

    void setPaint(Image backingPaint);

    void transform(float[] pathInfo);
}
