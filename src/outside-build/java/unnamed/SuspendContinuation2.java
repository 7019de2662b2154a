/*
 * Continuation state for one call of a SuspendingHandler. invokeSuspend stores the resumed value,
 * sets bit 31 of label and calls handle again with this continuation.
 */
package unnamed;

public final class SuspendContinuation2 extends ContinuationBase {
    public ScopeContext context;
    public Callable2 scope;
    public float progress;
    public Object result;
    public int label;
    public final SuspendingHandler function;

    public SuspendContinuation2(SuspendingHandler function, ContinuationBase completion) {
        super(completion);
        this.function = function;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in the sign bit keeps the lower bits of label, for example turning 1 into
        // 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.function.handle(null, null, this);
    }
}
