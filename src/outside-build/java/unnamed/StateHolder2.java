/*
 * Scroll state that forwards raw deltas to its host function and returns the amount consumed.
 * Scroll blocks run as a ScrollCoroutine with the given priority. Scrolling is reported through
 * visibleState. The three boolean states start false, and each instance creates its own helper and
 * mutex.
 */
package unnamed;

public final class StateHolder2 implements MeasureScope {
    public final ValueFunction host;
    public final StateHelper helper;
    public final Mutex mutex;
    public final ParcelableMutableState visibleState;
    public final ParcelableMutableState expandedState;
    public final ParcelableMutableState focusedState;

    public StateHolder2(ValueFunction callbackHost) {
        this.host = callbackHost;
        this.helper = new StateHelper(this);
        this.mutex = new Mutex();
        Boolean bool = Boolean.FALSE;
        this.visibleState = ComposeUtils.createMutableState(bool);
        this.expandedState = ComposeUtils.createMutableState(bool);
        this.focusedState = ComposeUtils.createMutableState(bool);
    }

    @Override
    public final boolean isScrollInProgress() {
        // The result is whatever was last written into visibleState.
        return ((Boolean) this.visibleState.getValue()).booleanValue();
    }

    @Override
    public final Object scroll(MutatePriority mutatePriority, Function2 function2, ContinuationImpl continuation) {
        Object runCoroutine = UiHelpers.runCoroutine(new ScrollCoroutine(this, mutatePriority, function2, null, 6), continuation);
        // The suspension marker is passed through; any other completion returns Unit.
        if (runCoroutine == CoroutineSuspended.COROUTINE_SUSPENDED) {
            return runCoroutine;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final float dispatchRawDelta(float f) {
        return ((Number) this.host.invoke(f)).floatValue();
    }
}
