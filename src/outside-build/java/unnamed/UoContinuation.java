/*
 * Frame for NodeUtils.S: q stores the resumed value, sets the top bit of label, and calls
 * NodeUtils.S again with this frame and nulls in its other four arguments.
 */
package unnamed;

public final class UoContinuation extends ao {
    public hv0 context;
    public be1 owner;
    public ox1 scope;
    public Object result;
    public int label;

    @Override
    public final Object q(Object value) {
        int label = this.label;
        this.result = value;
        this.label = label | Integer.MIN_VALUE;
        return NodeUtils.S(null, null, null, null, this);
    }

    public UoContinuation(zn continuation) {
        super(continuation);
    }
}
