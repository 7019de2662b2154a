/*
 * Holds every argument of one Batcher.batch call and replays that call with the same values each
 * time it is invoked with a Composer. The changed argument is only unboxed. maxLines and minLines
 * are not passed as they are: each goes through MathUtils2.changedFlags, and maxLines first has
 * its lowest bit set.
 */
package unnamed;

public final class SettingsInvoker implements Function2 {
    public final long startTime;
    public final long endTime;
    public final long delayMs;
    public final long periodMs;
    public final long offsetMs;
    public final ComposableLambda brush;
    public final ChainableModifier edgeMode;
    public final String label;
    public final String hint;
    public final boolean enabled;
    public final Callable2 shape;
    public final boolean clipped;
    public final float opacity;
    public final ComposableLambda borderBrush;
    public final int maxLines;
    public final int minLines;

    public SettingsInvoker(long startTime, long endTime, long delayMs, long periodMs, long offsetMs, ComposableLambda brush, ChainableModifier edgeMode, String label, String hint, boolean enabled, Callable2 shape, boolean clipped, float opacity, ComposableLambda borderBrush, int maxLines, int minLines) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.delayMs = delayMs;
        this.periodMs = periodMs;
        this.offsetMs = offsetMs;
        this.brush = brush;
        this.edgeMode = edgeMode;
        this.label = label;
        this.hint = hint;
        this.enabled = enabled;
        this.shape = shape;
        this.clipped = clipped;
        this.opacity = opacity;
        this.borderBrush = borderBrush;
        this.maxLines = maxLines;
        this.minLines = minLines;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer currentComposer = (Composer) composer;
        ((Integer) changed).getClass();
        // invoke keeps no state of its own, so repeated calls pass identical arguments.
        long startTime = this.startTime;
        long endTime = this.endTime;
        long delayMs = this.delayMs;
        long periodMs = this.periodMs;
        long offsetMs = this.offsetMs;
        ComposableLambda brush = this.brush;
        ChainableModifier edgeMode = this.edgeMode;
        String label = this.label;
        String hint = this.hint;
        boolean enabled = this.enabled;
        Callable2 shape = this.shape;
        boolean clipped = this.clipped;
        float opacity = this.opacity;
        ComposableLambda borderBrush = this.borderBrush;
        // OR with 1 sets bit 0, so 6 becomes 7 and 7 stays 7; minLines is passed on unchanged.
        int maxLinesFlags = this.maxLines | 1;
        int minLinesFlags = this.minLines;
        Batcher.batch(startTime, endTime, delayMs, periodMs, offsetMs, brush, edgeMode, label, hint, enabled, shape, clipped, opacity, borderBrush, currentComposer, MathUtils2.changedFlags(maxLinesFlags), MathUtils2.changedFlags(minLinesFlags));
        return Unit.INSTANCE;
    }
}
