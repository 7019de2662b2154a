/*
 * Continuation frame that keeps loop state between steps of callbacks.runSteps. resume records the
 * result, sets the sign bit of size and re-enters runSteps with this frame.
 */
package unnamed;

public final class ResumableCall extends ContinuationImpl
{
    public final CallbackList callbacks;
    public Offset offset;
    public int index;
    public Object[] items;
    public int count;
    public Object result;
    public int size;
    
    public ResumableCall(final CallbackList callbacks, final ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.callbacks = callbacks;
    }
    
    @Override
    public final Object resume(final Object result) {
        this.result = result;
        // ORing with Integer.MIN_VALUE sets only the highest bit and leaves the lower bits of size
        // unchanged.
        this.size |= Integer.MIN_VALUE;
        return this.callbacks.runSteps(null, this);
    }
}
