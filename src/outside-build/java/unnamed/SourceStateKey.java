/*
 * Modifier element that creates and updates a node bound to one event channel. Equality and hash
 * depend only on that channel, so an element with an equal channel leaves the node untouched.
 */
package unnamed;

final class SourceStateKey extends NodeElement {
    public final EventChannel state;

    public SourceStateKey(EventChannel state) {
        this.state = state;
    }

    @Override
    public final ModifierNode2 create() {
        SourceStateNode node = new SourceStateNode();
        node.state = this.state;
        return node;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SourceStateKey)) {
            return false;
        }
        SourceStateKey it = (SourceStateKey) other;
        return Equality.equal(it.state, this.state);
    }

    @Override
    public final int hashCode() {
        // Consistent with equals as long as Equality.equal matches the channel's own equals.
        return this.state.hashCode() * 31;
    }

    /**
     * Reuses the existing node. When the channel changes, it resets the node before rebinding it,
     * so state from the old channel does not carry over.
     */
    @Override
    public final void update(ModifierNode2 node) {
        SourceStateNode state = (SourceStateNode) node;
        EventChannel current = state.state;
        EventChannel next = this.state;
        if (Equality.equal(current, next) == false) {
            // Reset the node before switching it to the new source.
            state.resetState();
            state.state = next;
        }
    }
}
