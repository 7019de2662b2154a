/*
 * Stores the resumed value, sets the top bit of labelState, and re-enters n02.c with this object
 * as the last argument.
 */
package unnamed;

public final class SuspendContinuation extends ao {
    public int labelState;
    public z71 request;
    public Object result;
    public CoroutineOwner store;

    public SuspendContinuation(zn continuation) {
        super(continuation);
    }

    @Override
    public final Object q(Object obj) {
        this.result = obj;
        this.labelState |= Integer.MIN_VALUE;
        return n02.c(null, null, this);
    }
}
