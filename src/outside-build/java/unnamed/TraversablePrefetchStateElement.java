/*
 * A modifier element that carries a prefetch state to a PrefetchStateModifierNode: d creates a
 * node holding the state, and f writes the state into an existing node. equals and hashCode depend
 * only on prefetchState, so elements with equal states count as equal.
 */
package unnamed;

final class TraversablePrefetchStateElement extends vu0 {
    public final sl0 prefetchState;

    public TraversablePrefetchStateElement(sl0 prefetchState) {
        this.prefetchState = prefetchState;
    }

    @Override
    public final ModifierNode2 d() {
        PrefetchStateModifierNode node = new PrefetchStateModifierNode();
        node.prefetchState = prefetchState;
        return node;
    }

    /**
     * The node passed to f must be a PrefetchStateModifierNode; any other type fails the cast.
     */
    @Override
    public final void f(ModifierNode2 node) {
        ((PrefetchStateModifierNode) node).prefetchState = prefetchState;
    }

    @Override
    public final int hashCode() {
        return prefetchState.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TraversablePrefetchStateElement)) return false;
        TraversablePrefetchStateElement that = (TraversablePrefetchStateElement) other;
        return Equality.areEqual(prefetchState, that.prefetchState);
    }

    @Override
    public final String toString() {
        return "TraversablePrefetchStateModifierElement(prefetchState=" + prefetchState + ")";
    }
}
