/*
 * Acts as one of two callbacks, chosen by the constructor. Kind 0 updates a ToggleState from a
 * ProviderSource, comparing value with 30 and 90. Kind 1 drives a TransitionSpec from a frame time
 * divided by value.
 */
package unnamed;

public final class FrameCallbackAction implements ValueFunction {
    public final int kind;
    public final float value;
    public final Object target;

    public FrameCallbackAction(float value, ToggleState toggleState) {
        this.kind = 0;
        this.value = value;
        this.target = toggleState;
    }

    public FrameCallbackAction(TransitionSpec transition, float value) {
        this.kind = 1;
        this.target = transition;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean z;
        int i = this.kind;
        float f = this.value;
        Object target = this.target;
        boolean z2 = false;
        switch (i) {
            case 0:
                ToggleState toggleState = (ToggleState) target;
                ProviderSource pagerScrollDetector = (ProviderSource) obj;
                boolean waiting = Equality.areEqual(pagerScrollDetector.status(), "waiting");
                if (pagerScrollDetector.provide() != null) {
                    Orientation provide = pagerScrollDetector.provide();
                    provide.getClass();
                    GestureLimits gestureLimits = GestureLimitDefaults.DEFAULT;
                    // A horizontal orientation accepts values up to 30; any other orientation
                    // accepts values above 30 up to 90. For example, 45 passes only when the
                    // orientation is not horizontal.
                    z = provide == Orientation.Horizontal ? f <= 30.0f : f > 30.0f && f <= 90.0f;
                } else {
                    z = false;
                }
                // enabled is sticky: once true, it stays true. It first becomes true only while
                // the status is "waiting" and the range check passes. The callback returns its
                // negation.
                if (toggleState.enabled || waiting && z) {
                    z2 = true;
                }
                toggleState.enabled = z2;
                return Boolean.valueOf(!z2);
            default:
                long longValue = ((Long) obj).longValue();
                TransitionSpec multipleEffectsTransition = (TransitionSpec) target;
                boolean seeking = multipleEffectsTransition.isSeeking();
                LongState animationTimeNanos = multipleEffectsTransition.startTimeNanos;
                if (seeking) {
                    return Unit.INSTANCE;
                }
                // Long.MIN_VALUE marks an unset start, so the first frame becomes the start time
                // and marks the transition as running.
                if (animationTimeNanos.getLong() == Long.MIN_VALUE) {
                    animationTimeNanos.setLong(longValue);
                    multipleEffectsTransition.transitionState.running.setValue(Boolean.TRUE);
                }
                long g = longValue - animationTimeNanos.getLong();
                if (f != 0.0f) {
                    // Elapsed time is divided by value when value is nonzero; for example, start
                    // 1000, frame 3000 and value 2 give 1000. A zero value leaves the time raw and
                    // sets onFrame's flag.
                    g = ComposeUtils.roundToLong((double) g / f);
                }
                // Only a transition without a parent stores its own play time.
                if (multipleEffectsTransition.parent == null) {
                    multipleEffectsTransition.playTimeNanos.setLong(g);
                }
                multipleEffectsTransition.onFrame(g, f == 0.0f);
                return Unit.INSTANCE;
        }
    }
}
