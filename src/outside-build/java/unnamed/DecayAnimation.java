/*
 * Decay animation that starts from an initial value and velocity. The target value, total duration
 * and end velocity are all computed once, in the constructor. getValue and getVelocityVector then
 * evaluate the motion at a given play time through the shared VectorState. The state's lazily
 * created velocity and value vectors are reused and overwritten on each call.
 */
package unnamed;

public final class DecayAnimation implements TimedSource {
    public final Object finalValue;
    public final long durationNanos;
    public final PointPair converter;
    public final VectorState state;
    public final Object startValue;
    public final Cursor2 startVector;
    public final Cursor2 targetVector;
    public final Cursor2 currentVector;

    public DecayAnimation(AnimationSpec spec, PointPair converter, Object initialValue, Cursor2 initialVelocity) {
        this.state = new VectorState(spec.decaySpec);
        this.converter = converter;
        this.startValue = initialValue;
        Cursor2 start = (Cursor2) converter.first.invoke(initialValue);
        this.startVector = start;
        // Despite its name, this field holds a copy of the initial velocity. getVelocityVector and
        // getValue read per-component velocities from it.
        this.targetVector = CaptureBridge.copyList(initialVelocity);
        VectorState vectorState = this.state;
        Cursor2 computeTarget = vectorState.computeTarget(start, initialVelocity);
        this.finalValue = converter.second.invoke(computeTarget);
        if (((Cursor2) vectorState.velocityVector) == null) {
            // The velocity vector is created lazily with the start vector's shape, and its size
            // sets how many components are examined.
            vectorState.velocityVector = start.copy();
        }
        Cursor2 velocityVector = (Cursor2) vectorState.velocityVector;
        if (velocityVector == null) {
            Equality.requireNotNull("velocityVector");
            throw null;
        }
        int size = velocityVector.size();
        long duration = 0;
        // The duration is the largest duration over all components. Each component's time is
        // exp(decelerationLog(v) / (rate − 1)) × 1000, truncated to whole milliseconds and then
        // multiplied by 1e6. For example, an exponent result of 0.25 gives 250 ms, which is
        // 250,000,000 ns.
        for (int i = 0; i < size; i++) {
            ExecutorDispatcher decay = (ExecutorDispatcher) this.state.decay;
            start.getClass();
            float velocity = initialVelocity.get(i);
            duration = Math.max(duration, 1000000L * ((long) (Math.exp(((FloatDecaySpec) decay.spec).decelerationLog(velocity) / (DecayConstants.decelerationRate - 1.0d)) * 1000.0d)));
        }
        this.durationNanos = duration;
        // The end velocity is copied, then each component is passed through coerceInFloat with
        // bounds -0.0f and 0.0f.
        this.currentVector = CaptureBridge.copyList(vectorState.velocityAt(duration, start, initialVelocity));
        int count = this.currentVector.size();
        for (int i = 0; i < count; i++) {
            Cursor2 current = this.currentVector;
            float component = current.get(i);
            this.state.getClass();
            this.state.getClass();
            current.set(UiHelpers.coerceInFloat(component, -0.0f, 0.0f), i);
        }
    }

    @Override
    public final boolean isInfinite() {
        return false;
    }

    @Override
    public final long getDurationNanos() {
        return this.durationNanos;
    }

    @Override
    public final PointPair getConverter() {
        return this.converter;
    }

    @Override
    public final Object getTargetValue() {
        return this.finalValue;
    }

    @Override
    public final Cursor2 getVelocityVector(long playTimeNanos) {
        // Before the end, velocity is computed at the play time. Afterwards, the precomputed end
        // vector is returned.
        if (!isFinished(playTimeNanos)) {
            return this.state.velocityAt(playTimeNanos, this.startVector, this.targetVector);
        }
        return this.currentVector;
    }

    @Override
    public final Object getValue(long playTimeNanos) {
        if (isFinished(playTimeNanos)) {
            return this.finalValue;
        }
        ValueFunction convertBack = this.converter.second;
        VectorState vectorState = this.state;
        Cursor2 valueVector = (Cursor2) vectorState.valueVector;
        Cursor2 start = this.startVector;
        if (valueVector == null) {
            vectorState.valueVector = start.copy();
        }
        Cursor2 values = (Cursor2) vectorState.valueVector;
        if (values == null) {
            Equality.requireNotNull("valueVector");
            throw null;
        }
        int size = values.size();
        int i = 0;
        Cursor2 target;
        while (true) {
            target = (Cursor2) vectorState.valueVector;
            if (i >= size) {
                break;
            }
            if (target == null) {
                Equality.requireNotNull("valueVector");
                throw null;
            }
            ExecutorDispatcher decay = (ExecutorDispatcher) vectorState.decay;
            float startComponent = start.get(i);
            float velocity = this.targetVector.get(i);
            // Position per component is start + signum(initialVelocity) × distance × eased
            // fraction. The fraction is the play time in ms divided by the fling duration, or 1
            // when that duration is 0. For example, start 10, distance 100 and an eased value of
            // 0.5 with positive velocity give 60.
            long playTimeMillis = playTimeNanos / 1000000L;
            FlingInfo info = ((FloatDecaySpec) decay.spec).flingInfo(velocity);
            long flingDuration = info.duration;
            float fraction = flingDuration > 0L ? (float) playTimeMillis / flingDuration : 1.0F;
            float distance = info.distance;
            target.set(Math.signum(info.initialVelocity) * distance * Easing.sample(fraction).value + startComponent, i);
            i++;
        }
        if (target == null) {
            Equality.requireNotNull("valueVector");
            throw null;
        }
        return convertBack.invoke(target);
    }
}
