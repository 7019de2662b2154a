/*
 * Continuation that records its resume value, sets the sign bit of label, and re-enters
 * owner.awaitResult with itself.
 */
package unnamed;

public final class ResultContinuation extends ao {
    public final CoroutineOwner owner;
    public Object result;
    public int label;

    public ResultContinuation(CoroutineOwner coroutineOwner, ao continuation) {
        super(continuation);
        this.owner = coroutineOwner;
    }

    @Override
    public final Object q(Object obj) {
        this.result = obj;
        // The lower bits of label are kept, so label 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        CoroutineOwner coroutineOwner = this.owner;
        return coroutineOwner.awaitResult(0L, null, this);
    }
}
