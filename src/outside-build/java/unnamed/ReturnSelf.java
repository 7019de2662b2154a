/*
 * A result transformer whose transform ignores its input and returns this node.
 */
package unnamed;

public final class ReturnSelf extends ModifierNode2 implements ResultTransformer {
    public Scope3 flagged;
    public boolean result;

    @Override
    public final Object transform(Object obj) {
        return this;
    }
}
