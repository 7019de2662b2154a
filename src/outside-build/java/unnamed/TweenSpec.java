package unnamed;

/**
 * A fixed-duration curve starting at time zero, which blends start and end by an easing of the
 * elapsed fraction. valueAtTime derives its result from velocityAtTime by a one-millisecond
 * difference.
 */
public final class TweenSpec implements FloatCurve {
    public final FloatInterpolator easing;
    public final long durationNanos;
    public final long startNanos;
    public final int durationMillis;

    public TweenSpec(int durationMillis, FloatInterpolator easing) {
        this.durationMillis = durationMillis;
        this.easing = easing;
        // Multiplying by a long keeps the nanosecond value from overflowing int for long
        // durations.
        this.durationNanos = durationMillis * 1_000_000L;
        this.startNanos = 0L;
    }

    @Override
    public final long timeAt(float value, float velocity, float targetValue) {
        // Ignores its arguments: the curve always ends after exactly durationNanos.
        return startNanos + durationNanos;
    }

    @Override
    public final float valueAtTime(long playTimeNanos, float start, float end, float d) {
        long elapsed = playTimeNanos - startNanos;
        if (elapsed < 0) elapsed = 0L;
        long clamped = elapsed > durationNanos ? durationNanos : elapsed;
        // At time zero, or any earlier time since it clamps to zero, the given d is returned
        // unchanged.
        if (clamped == 0) return d;
        // A backward difference over one millisecond, scaled by 1000 to a per-second rate. For
        // example, with 300 ms, start 0, end 1 and an easing that returns its input, at 150 ms the
        // result is (0.5 − 0.49667) × 1000 ≈ 3.33.
        return (velocityAtTime(clamped, start, end, d) - velocityAtTime(clamped - 1_000_000L, start, end, d)) * 1000.0f;
    }

    @Override
    public final float velocityAtTime(long playTimeNanos, float start, float end, float d) {
        long elapsed = playTimeNanos - startNanos;
        if (elapsed < 0) elapsed = 0L;
        long clamped = elapsed > durationNanos ? durationNanos : elapsed;
        // A zero duration counts as complete, which also avoids dividing by zero.
        float fraction = durationMillis == 0 ? 1.0f : ((float) clamped / (float) durationNanos);
        float transformed = easing.transform(fraction);
        return (end * transformed) + (start * (1.0f - transformed));
    }
}
