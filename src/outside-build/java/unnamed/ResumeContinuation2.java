/*
 * Continuation that stores the value it is resumed with and re-enters StateHost.resume with
 * itself.
 */
package unnamed;

public final class ResumeContinuation2 extends ContinuationImpl {
    public final StateHost host;

    public int label;
    public ContinuationState continuation;
    public StateHost state;
    public TaskHandle callbacks;
    public ExecutionContext context;
    public Object result;

    public ResumeContinuation2(StateHost host, Continuation completion) {
        super(completion);
        this.host = host;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, the Kotlin state-machine marker that this call is a
        // resumption; the method then returns COROUTINE_SUSPENDED.
        this.label |= Integer.MIN_VALUE;
        StateHost.resume(this.host, null, this);
        return CoroutineSuspended.COROUTINE_SUSPENDED;
    }
}
