/*
 * Holds the state for a suspending CoroutineDelegate.run call. invokeSuspend stores the resumed
 * result, sets the sign bit of label while keeping its lower bits, and calls run again with this
 * continuation.
 */
package unnamed;

public final class SuspendingContinuation2
extends ContinuationBase {
    public Object result;
    public int label;
    public CoroutineDelegate session;
    public ValueHolder sharedFlow;
    public FloatHolder collector;
    public EmitterHolder emitter;
    public ValueHolder pending;

    public SuspendingContinuation2(ContinuationLink continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return CoroutineDelegate.run(null, null, null, null, null, 0L, this);
    }
}
