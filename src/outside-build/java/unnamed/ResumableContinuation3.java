/*
 * Continuation for a suspended ViewImpl.await call: resume stores the result, sets the top bit of
 * label to mark the resumption, calls await again with itself, and then returns
 * COROUTINE_SUSPENDED.
 */
package unnamed;

public final class ResumableContinuation3 extends ContinuationImpl {
    public Object result;
    public int label;
    public final ViewImpl owner;

    public ResumableContinuation3(ViewImpl view, ContinuationImpl continuation) {
        super(continuation);
        this.owner = view;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        this.owner.await(null, this);
        return CoroutineMarkers.COROUTINE_SUSPENDED;
    }
}
