/*
 * Resumable step for FloatSuspendTarget: on resume it keeps the incoming result, sets the sign bit
 * of label, and calls back into applyValue with 0.0f and itself.
 */
package unnamed;

public final class ContinuationWrapper extends ContinuationImpl {

    public Object L$0;
    public int label;
    public final FloatSuspendTarget this$0;

    public ContinuationWrapper(FloatSuspendTarget target, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = target;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        // OR-ing in Integer.MIN_VALUE sets only the top bit, so the lower bits of label keep their
        // value for applyValue to read.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.applyValue(0.0f, this);
    }
}
