/*
 * Holds the suspended state of GuardOwner.acquire between resumptions: the L$ fields keep its
 * locals and label keeps its resume point. invokeSuspend stores the incoming result, sets the sign
 * bit of label to mark the call as a resumption, and re-enters acquire with this object.
 */
package unnamed;

public final class GuardContinuation extends ContinuationImpl {
    public GuardOwner L$0;
    public Holder L$1;
    public ExclusiveGuard L$2;
    public TaskHandle L$3;
    public Object L$4;
    public Object result;
    public int label;
    public final GuardOwner this$0;

    public GuardContinuation(GuardOwner guardOwner, Continuation continuation) {
        super(continuation);
        this.this$0 = guardOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        this.this$0.acquire(null, this);
        return CoroutineSuspended.COROUTINE_SUSPENDED;
    }
}
