/*
 * Holds resume state for AnimationRunner.run: invokeSuspend stores the delivered result, sets the
 * sign bit of label and calls run again with this object.
 */
package unnamed;

public final class ColorAnimationContinuation extends ContinuationImpl {
    public ValueFunction L$0;

    public Object result;

    public int label;

    public final AnimationRunner this$0;

    public ColorAnimationContinuation(AnimationRunner runner, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = runner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.run(null, 0.0f, null, this);
    }
}
