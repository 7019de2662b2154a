/*
 * Draw callback that draws a two-leg path from segment.start through segment.middle to
 * segment.end, cut at a length proportional to progress. Alpha and progress are read from their
 * state holders on every call, and the shared path object is refilled each time before ty.F draws
 * it with the stored colour and style.
 */
package unnamed;

public final class ProgressPathDrawer implements p50 {
    public final long color;
    public final sv1 alpha;
    public final sv1 progress;
    public final g6 path;
    public final Segment segment;
    public final ow1 style;

    public ProgressPathDrawer(long color, sv1 alpha, sv1 progress, g6 path, Segment segment, ow1 style) {
        this.color = color;
        this.alpha = alpha;
        this.progress = progress;
        this.path = path;
        this.segment = segment;
        this.style = style;
    }

    // Draws the polyline start -> middle -> end up to the current progress fraction.
    @Override
    public final Object i(Object obj) {
        ty scope = (ty) obj;
        scope.getClass();
        float alphaValue = ((Number) this.alpha.getValue()).floatValue();
        float progressValue = ((Number) this.progress.getValue()).floatValue();
        // Nothing is drawn while alpha is at or below zero or progress has not yet risen above
        // zero.
        if (alphaValue <= 0.0f || progressValue <= 0.0f) {
            return z82.a;
        }
        g6 path = this.path;
        path.h();
        Segment segment = this.segment;
        long middle = segment.middle;
        long end = segment.end;
        long start = segment.start;
        float firstLength = pz0.c(pz0.d(middle, start));
        float secondLength = pz0.c(pz0.d(end, middle));
        float drawn = (firstLength + secondLength) * progressValue;
        // Each point is packed into a long, with x's float bits in the high 32 bits and y's in the
        // low 32 bits.
        float startX = Float.intBitsToFloat((int) (start >> 32));
        float startY = Float.intBitsToFloat((int) (start & 4294967295L));
        path.a.moveTo(startX, startY);
        // Example with both leg lengths at 50: progress 0.25 gives drawn = 25 and fraction = 0.5,
        // a line to the midpoint of the first leg. Progress 0.75 gives drawn = 75, the full first
        // leg plus half of the second.
        if (drawn <= firstLength) {
            float fraction = drawn / firstLength;
            float originX = Float.intBitsToFloat((int) (start >> 32));
            float fromX = Float.intBitsToFloat((int) (start >> 32));
            float toX = Float.intBitsToFloat((int) (middle >> 32));
            float x = originX + ((toX - fromX) * fraction);
            float originY = Float.intBitsToFloat((int) (start & 4294967295L));
            path.e(x, originY + ((Float.intBitsToFloat((int) (middle & 4294967295L)) - Float.intBitsToFloat((int) (start & 4294967295L))) * fraction));
        } else {
            float middleX = Float.intBitsToFloat((int) (middle >> 32));
            float middleY = Float.intBitsToFloat((int) (middle & 4294967295L));
            path.e(middleX, middleY);
            float fraction = (drawn - firstLength) / secondLength;
            // Clamping keeps the end point at segment.end when progress exceeds 1. A zero-length
            // second leg gives an infinite fraction, which is clamped the same way.
            if (fraction > 1.0f) {
                fraction = 1.0f;
            }
            float originX = Float.intBitsToFloat((int) (middle >> 32));
            float fromX = Float.intBitsToFloat((int) (middle >> 32));
            float toX = Float.intBitsToFloat((int) (end >> 32));
            float x = originX + ((toX - fromX) * fraction);
            float originY = Float.intBitsToFloat((int) (middle & 4294967295L));
            path.e(x, originY + ((Float.intBitsToFloat((int) (end & 4294967295L)) - Float.intBitsToFloat((int) (middle & 4294967295L))) * fraction));
        }
        ty.F(scope, path, this.color, alphaValue, this.style, 48);
        return z82.a;
    }
}
