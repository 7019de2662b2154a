/*
 * Continuation frame for SuspendLoops.run: invokeSuspend stores the result, sets the sign bit of
 * flags with Integer.MIN_VALUE and calls run again with null, 0L and this frame.
 */
package unnamed;

public final class SuspendLoopState extends ContinuationImpl {
    public InputHolder inputHolder;
    public ValueHolder stateHolder;
    public ToggleState sink;
    public Object result;
    public int flags;

    public SuspendLoopState(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        flags |= Integer.MIN_VALUE;
        return SuspendLoops.run(null, 0L, this);
    }
}
