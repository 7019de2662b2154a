/*
 * Holds an animated value and its state vector, and clamps values to optional per-component
 * limits. The stateHost pair converts values to Cursor2 vectors (first) and vectors back to values
 * (second). animateTo and snapTo both hand their blocks to the shared mutex runner through
 * runScoped. clampToBounds keeps values within lowerLimit and upperLimit. reset clears the vector
 * state and marks the controller not running.
 */
package unnamed;

public final class AnimationBoundsController
{
    public final AnimationHolder animState;

    public final PointPair stateHost;

    public final Cursor2 lowerLimit;

    public final Cursor2 upperLimit;

    public final Cursor2 lowerBound;

    public final Cursor2 upperBound;

    public final ScopedCoroutineRunner mutex;

    public final ParcelableMutableState isRunning;

    public final ParcelableMutableState targetValue;

    public final Object key;

    public AnimationBoundsController(Object initialValue, PointPair stateHost, Object key) {
        this.stateHost = stateHost;
        this.key = key;
        this.animState = new AnimationHolder(stateHost, initialValue, null, 60);
        this.isRunning = LensPayloadUtils.createMutableState(false);
        this.targetValue = LensPayloadUtils.createMutableState(initialValue);
        this.mutex = new ScopedCoroutineRunner();
        new TimedScale(key);

        Cursor2 state = this.animState.state;

        // The bounds match the dimension of the state vector. Any Cursor2 that is not 1D, 2D or 3D
        // gets the 4D infinity constants.
        this.lowerBound = state instanceof Vector1D ? Equality.negativeInfinity1D : (state instanceof Vector2D ? Equality.negativeInfinity2D : (state instanceof Vector3D ? Equality.negativeInfinity3D : Equality.negativeInfinity4D));
        this.upperBound = state instanceof Vector1D ? Equality.positiveInfinity1D : (state instanceof Vector2D ? Equality.positiveInfinity2D : (state instanceof Vector3D ? Equality.positiveInfinity3D : Equality.positiveInfinity4D));

        // The limits start equal to the infinite bounds, which clampToBounds treats as no clamping
        // at all.
        this.lowerLimit = this.lowerBound;
        this.upperLimit = this.upperBound;
    }

    // Bit 2 of mask leaves the key unset.
    public AnimationBoundsController(Object initialValue, PointPair stateHost, Object key, int mask) {
        this(initialValue, stateHost, (mask & 4) != 0 ? null : key);
    }

    public static final Object clampToBounds(AnimationBoundsController controller, Object value) {
        PointPair stateHost = controller.stateHost;
        Cursor2 upperLimit = controller.upperLimit;
        Cursor2 lowerLimit = controller.lowerLimit;

        // With both limits still at their infinite defaults, the value is returned as it is,
        // without any conversion.
        if(Equality.areEqual(lowerLimit, controller.lowerBound) && Equality.areEqual(upperLimit, controller.upperBound)) return value;

        // Each component is clamped on its own. For example, component value 5 with limits 0 and 3
        // is set to 3, and value 1 stays 1.
        Cursor2 vector = (Cursor2)stateHost.first.transform(value);
        boolean changed = false;
        int size = vector.size();
        for(int i = 0; i < size; i++)
        {
            if(vector.get(i) < lowerLimit.get(i) || vector.get(i) > upperLimit.get(i))
            {
                vector.set(UiHelpers.coerceInFloat(vector.get(i), lowerLimit.get(i), upperLimit.get(i)), i);
                changed = true;
            }
        }

        // The vector is converted back only when some component moved. Otherwise the caller gets
        // the very value object it passed in.
        return changed ? stateHost.second.transform(vector) : value;
    }

    /**
     * Clears the state vector, sets frameTime to Long.MIN_VALUE and sets isRunning to false.
     * animateTo later reads that frameTime as the previous frame time.
     */
    public static void reset(AnimationBoundsController ctrl) {
        AnimationHolder state = ctrl.animState;
        state.state.reset();

        state.frameTime = Long.MIN_VALUE;
        ctrl.isRunning.setValue(false);
    }

    /**
     * Bit 3 of i (value 8) discards the passed initial velocity and uses null instead. The start
     * vector is the current state vector converted to a value. The TargetAnimation receives that
     * value converted back to a vector, along with the current value and the target.
     */
    public static Object animateTo(AnimationBoundsController controller, Object targetValue, AnimSpec animationSpec, final ValueFunction initialVelocity, Continuation continuation, int i) {
        PointPair stateHost = controller.stateHost;
        Object startVector = stateHost.second.transform(controller.animState.state);
        final ValueFunction velocityVector;
        if((i & 8) != 0) {
            velocityVector = null;
        } else {
            velocityVector = initialVelocity;
        }

        Object currentValue = controller.getCurrentValue();
        PointPair stateHost2 = controller.stateHost;
        TargetAnimation animationState = new TargetAnimation(animationSpec, stateHost2, currentValue, targetValue, (Cursor2)stateHost2.first.transform(startVector));

        long previousFrameTime = controller.animState.frameTime;

        // The result of runScoped, including any suspension marker, is returned unchanged.
        return ScopedCoroutineRunner.runScoped(controller.mutex, new AnimateToBlock(controller, startVector, animationState, previousFrameTime, velocityVector, null), continuation);
    }

    public final Object getCurrentValue() {
        return this.animState.valueState.getValue();
    }

    public final Object snapTo(Continuation continuation, Object targetValue) {
        Object result = ScopedCoroutineRunner.runScoped(this.mutex, new SnapToBlock(this, targetValue, null), continuation);
        // Passes on the suspension marker if the block suspended. Otherwise it returns Unit,
        // discarding the block's own result.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
