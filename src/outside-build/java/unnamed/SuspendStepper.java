/*
 * Implements ContentBuilder, and invoke does one of four jobs chosen by mode. Mode 0 draws a path
 * with a color filter inside a canvas group shifted right by threshold. Mode 1 maps a fraction to
 * a value in a range and snaps it to nearby stops. Mode 2 sets progress semantics. Any other mode
 * advances a decay animation by one frame. threshold, first and second mean something different in
 * each mode.
 */
package unnamed;

public final class SuspendStepper implements ContentBuilder {
    /**
     * threshold is the x offset in mode 0, the snap distance in mode 1, the current progress in
     * mode 2 and the time scale for the animation.
     */
    public final float threshold;
    public final Object first;
    public final Object second;
    public final int mode;

    @Override
    public final Object invoke(Object arg) {
        switch (this.mode) {
            case 0:
            {
                AppCache path = (AppCache) this.first;
                ColorFilterHolder colorFilter = (ColorFilterHolder) this.second;
                DrawScope cacheDrawScope = (DrawScope) arg;
                cacheDrawScope.prepare();
                DrawContext contentDrawScope = cacheDrawScope.content;
                DrawState drawState = contentDrawScope.state;
                long previousSize = drawState.getSize();
                // The group is closed and the size restored in finally, so both happen even when
                // drawing throws.
                drawState.getCanvas().beginGroup();
                try {
                    DrawTransform transform = (DrawTransform) drawState.transform;
                    transform.translate(this.threshold, 0.0f);
                    RenderCommands canvas = ((DrawState) transform.drawState).getCanvas();
                    // intBitsToFloat(0) is 0.0f, so both lineTo calls receive zeros.
                    canvas.lineTo(Float.intBitsToFloat(0), Float.intBitsToFloat(0));
                    canvas.save();
                    canvas.lineTo(-Float.intBitsToFloat(0), -Float.intBitsToFloat(0));
                    contentDrawScope.draw(path, colorFilter);
                } finally {
                    drawState.getCanvas().endGroup();
                    drawState.setSize(previousSize);
                }
                return Unit.INSTANCE;
            }
            case 1:
            {
                ValueRange progressRange = (ValueRange) this.first;
                float[] stops = (float[]) this.second;
                // The input is clamped to 0..1 before interpolation, so 1.3 is treated as 1.
                float fraction = UiHelpers.coerceInFloat(((Float) arg).floatValue(), 0.0f, 1.0f);
                float value = NodeUtils.lerp(progressRange.start, progressRange.end, fraction);
                if (stops.length != 0) {
                    // Snap to the nearest stop when it is close enough.
                    float nearest = stops[0];
                    float nearestDistance = Math.abs(nearest - fraction);
                    for (float stop : stops) {
                        float distance = Math.abs(stop - fraction);
                        if (nearestDistance > distance) {
                            nearest = stop;
                            nearestDistance = distance;
                        }
                    }
                    if (nearestDistance < this.threshold) {
                        return Float.valueOf(NodeUtils.lerp(progressRange.start, progressRange.end, nearest));
                    }
                }
                return Float.valueOf(value);
            }
            case 2:
            {
                ValueRange progressRange2 = (ValueRange) this.first;
                MutableState state = (MutableState) this.second;
                SemanticsReceiver semanticsReceiver = (SemanticsReceiver) arg;
                Object progressBarRangeInfo = ProgressBarRangeInfo.DEFAULT;
                ValueRange rangeCopy = new ValueRange(progressRange2.start, progressRange2.end);
                // The range info uses threshold as the current value, together with a copy of the
                // range.
                ProgressBarRangeInfo rangeInfo = new ProgressBarRangeInfo(this.threshold, rangeCopy, 0);
                PropertyRef[] properties = SemanticsProperties.properties;
                AccessibilityKey accessibilityKey = FocusKeys.rangeInfo;
                PropertyRef property = SemanticsProperties.properties[1];
                semanticsReceiver.set(accessibilityKey, rangeInfo);
                ActionLambda sliderKeysAction = new ActionLambda(9, progressRange2, state);
                // The setProgress action is built from the same range and the state it updates.
                semanticsReceiver.set(SemanticsActions.setProgress, new LabeledAction(null, sliderKeysAction));
                return Unit.INSTANCE;
            }
            default:
            {
                DecayAnimator animationState = (DecayAnimator) this.first;
                ContentBuilder onNeedAFrame = (ContentBuilder) this.second;
                long frameNanos = ((Long) arg).longValue();
                // Long.MIN_VALUE marks that no frame has run yet, so on the first frame the
                // elapsed time is zero.
                if (animationState.lastFrameNanos == Long.MIN_VALUE) {
                    animationState.lastFrameNanos = frameNanos;
                }
                FloatVector current = new FloatVector(animationState.value);
                float f = this.threshold;
                FloatVector zero = DecayAnimator.zeroVector;
                FloatVector velocity = animationState.velocity;
                VectorSpec spec = animationState.spec;
                // With a scale of 0, the play time is the spec's full duration, which lands on the
                // final value at once. Otherwise the elapsed nanoseconds are divided by the scale:
                // 16,000,000 ns with a scale of 2 gives 8,000,000.
                long playTime = f == 0.0f ? spec.durationNanos(new FloatVector(animationState.value), zero, velocity) : ComposeUtils.roundToLong(((float) (frameNanos - animationState.lastFrameNanos)) / f);
                // The new value and velocity are both computed from the current value toward the
                // zero vector.
                float f2 = ((FloatVector) spec.valueFromNanos(playTime, current, zero, animationState.velocity)).value;
                animationState.velocity = (FloatVector) spec.velocityFromNanos(playTime, current, zero, animationState.velocity);
                animationState.lastFrameNanos = frameNanos;
                // The callback receives how far the value fell this frame: going from 10 to 7
                // passes 3.
                float f3 = animationState.value - f2;
                animationState.value = f2;
                onNeedAFrame.invoke(f3);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Mode 1: the range, the stop fractions and the snap distance.
     */
    public SuspendStepper(ValueRange range, float[] stops, float threshold) {
        this.mode = 1;
        this.first = range;
        this.second = stops;
        this.threshold = threshold;
    }

    public SuspendStepper(float threshold, Object first, Object second, int mode) {
        this.mode = mode;
        this.threshold = threshold;
        this.first = first;
        this.second = second;
    }

    /**
     * Mode 3: the animation state, the time scale and the per-frame callback.
     */
    public SuspendStepper(DecayAnimator normalizedProgress, float threshold, ContentBuilder onNeedAFrame) {
        this.mode = 3;
        this.first = normalizedProgress;
        this.threshold = threshold;
        this.second = onNeedAFrame;
    }
}
