/*
 * Holds the state of a suspended NodeHost call: the label, saved node and argument, and the
 * delivered result.
 */
package unnamed;

/**
 * Continuation state for a suspending call on NodeHost.
 */
public final class ContinuationState2 extends ContinuationImpl {
    public final NodeHost owner;
    public int label;
    public NodeHost outerNode;
    public Object firstArg;
    public Object result;

    public ContinuationState2(NodeHost owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label, then re-enters owner.resume with a null first argument and
        // this state.
        this.label |= Integer.MIN_VALUE;
        return owner.resume(null, this);
    }
}
