/*
 * Resume state for owner.run: invokeSuspend stores the result, sets the top bit of labelBits and
 * re-enters run with this object.
 */
package unnamed;

public final class ContinuationState extends ContinuationImpl {
    public Object result;
    public int labelBits;
    public final ContinuationOwner owner;

    public ContinuationState(ContinuationOwner continuationOwner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = continuationOwner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        labelBits |= Integer.MIN_VALUE;
        return owner.run(null, this);
    }
}
