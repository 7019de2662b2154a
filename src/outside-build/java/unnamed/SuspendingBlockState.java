/*
 * Resume state for BlockRunner.execute: invokeSuspend records the result, sets the top bit of
 * labelBits and calls execute again with this object.
 */
package unnamed;

public final class SuspendingBlockState extends ContinuationImpl {
    public CoroutineOwner context;
    public Object result;
    public int labelBits;

    public SuspendingBlockState(final Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        return BlockRunner.execute(null, this);
    }
}
