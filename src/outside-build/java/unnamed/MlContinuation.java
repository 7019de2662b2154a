/*
 * Frame that keeps state for ml.a across a resumption: q stores the resumed result, sets the top
 * bit of flags, and re-enters ml.a with this frame and nulls for its other two arguments.
 */
package unnamed;

public final class MlContinuation extends ao {

    public Object state;
    public hg0 stateHolder;
    public Object argument;
    public int size;
    public int index;
    public int flags;
    public final ml outer;

    @Override
    public final Object q(Object result) {
        int flags = this.flags;
        this.argument = result;
        this.flags = flags | Integer.MIN_VALUE;
        return ml.a(this.outer, null, null, this);
    }

    public MlContinuation(ml outer, ao continuation) {
        super(continuation);
        this.outer = outer;
    }
}
