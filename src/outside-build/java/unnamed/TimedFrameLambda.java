/*
 * A per-frame callback that takes a play time in nanoseconds. It forwards that time, with the
 * fixed scale, spec, config and follow-up builder, to DeepLinkUtils.updateAnimationState for the
 * handle currently held in source.
 */
package unnamed;

public final class TimedFrameLambda implements ContentBuilder {

    public final ValueHolder source;
    public final float scale;
    public final TimedSource spec;
    public final AnimationHolder config;
    public final ContentBuilder next;

    public TimedFrameLambda(ValueHolder source, float scale, TimedSource spec, AnimationHolder config, ContentBuilder next) {
        this.source = source;
        this.scale = scale;
        this.spec = spec;
        this.config = config;
        this.next = next;
    }

    @Override
    public final Object invoke(Object obj) {
        long playTimeNanos = ((Long) obj).longValue();
        // The handle is read again on every frame, so a replaced value takes effect on the next
        // call. A null handle throws NullPointerException before any update runs.
        Object handle = source.value;
        handle.getClass();
        DeepLinkUtils.updateAnimationState((AnimationHandle) handle, playTimeNanos, this.scale, this.spec, this.config, this.next);
        return Unit.INSTANCE;
    }
}
