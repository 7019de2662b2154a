/*
 * Holds the suspended state of TaskbarManager.process between resumptions, keeping locals in the
 * L$, Z$ and F$ fields and the resume point in label.
 */
package unnamed;

public final class StepContinuation extends ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public StepBlock L$2;
    public Object L$3;
    public Object L$4;
    public Object L$5;
    public Object L$6;
    public Object L$7;
    public Object L$8;
    public StepEvent L$9;
    public StepTarget L$10;
    public StepPoint L$11;
    public boolean Z$0;
    public float F$0;
    public Object result;
    public int label;

    public StepContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this call as a resumption. Every argument except this object is null,
        // so process has to take its state from these fields.
        this.label |= Integer.MIN_VALUE;
        return TaskbarManager.process(null, null, null, null, null, null, null, this);
    }
}
