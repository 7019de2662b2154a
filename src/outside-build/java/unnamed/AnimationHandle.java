/*
 * Holds one running animation: its starting value in valueState, the vector as returned by
 * CaptureBridge.copyList, and its frame time. It also keeps a finish time that starts at
 * Long.MIN_VALUE and an active flag that starts true. cancel sets the active flag to false before
 * calling callback.check, so the flag is already false when check runs.
 */
package unnamed;

public final class AnimationHandle {
    public final PointPair pointPair;
    public final Object payload;
    public final long timestamp;
    public final Callback callback;
    public final ParcelableMutableState valueState;
    public StateVector vector;
    public long frameTime;
    public long finishTime;
    public final ParcelableMutableState activeState;

    public AnimationHandle(
            Object initial, PointPair pointPair, StateVector vector, long frameTime, Object payload, long timestamp,
            Callback callback) {
        this.pointPair = pointPair;
        this.payload = payload;
        this.timestamp = timestamp;
        this.callback = callback;
        valueState = LensPayloadUtils.createMutableState(initial);
        this.vector = CaptureBridge.copyList(vector);
        this.frameTime = frameTime;
        finishTime = Long.MIN_VALUE;
        activeState = LensPayloadUtils.createMutableState(Boolean.TRUE);
    }

    public final void cancel() {
        activeState.setValue(Boolean.FALSE);
        callback.check();
    }
}
