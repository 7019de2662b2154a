/*
 * Continuation for ClickHandler.handle. q stores the resumed value, sets the top bit of label
 * while keeping its lower bits, and re-enters handle with this object.
 */
package unnamed;

public final class ContinuationImpl2 extends ao {
    public ClickHandler cachedOwner;
    public final ClickHandler owner;
    public Object result;
    public int label;

    public ContinuationImpl2(ClickHandler clickHandler, ao continuation) {
        super(continuation);
        this.owner = clickHandler;
    }

    @Override
    public final Object q(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.handle(this);
    }
}
