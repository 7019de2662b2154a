/*
 * Continuation that, when resumed, stores the result, sets the sign bit of label and re-enters
 * owner.invoke with itself as the continuation.
 */
package unnamed;

public final class ResumableContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendFunction owner;

    public ResumableContinuation(SuspendFunction suspendFunction, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = suspendFunction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.invoke(this);
    }
}
