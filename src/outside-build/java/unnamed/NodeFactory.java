/*
 * Modifier element that creates or updates a ScrollNode bound to its ScrollState, with vertical
 * always set to true. Equality and the hash vary only with that state.
 */
package unnamed;

public final class NodeFactory extends ModifierNodeElement {
    public final ScrollState payload;

    public NodeFactory(ScrollState payload) {
        this.payload = payload;
    }

    @Override
    public final ModifierNode2 create() {
        ScrollNode modifierNode2 = new ScrollNode();
        ScrollState payload = this.payload;
        modifierNode2.scrollState = payload;
        modifierNode2.vertical = true;
        return modifierNode2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof NodeFactory) {
            if (!Equality.areEqual(this.payload, ((NodeFactory) obj).payload)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The boolean terms are constants, so only the payload's hash changes the result.
        return Boolean.hashCode(true) + CommonUtils.combineBooleanHash(this.payload.hashCode() * 31, 31, false);
    }

    @Override
    public final void update(ModifierNode2 modifierNode2) {
        ScrollNode scrollNode = (ScrollNode) modifierNode2;
        ScrollState payload = this.payload;
        // Both fields are reassigned on every update, even when the state is the same object.
        scrollNode.scrollState = payload;
        scrollNode.vertical = true;
    }
}
