/*
 * Creates NodeImpl instances around a DelayProvider, and in f rebinds an existing NodeImpl to this
 * factory's source. Two factories are equal, and hash alike, exactly when their sources are equal.
 */
package unnamed;

final class NodeFactory2 extends vu0 {
    public final DelayProvider source;
    
    public NodeFactory2(final DelayProvider source) {
        this.source = source;
    }
    
    @Override
    public final ModifierNode2 d() {
        return new NodeImpl(source, null);
    }
    
    @Override
    public final boolean equals(final Object o) {
        return o instanceof NodeFactory2 && Equality.areEqual(((NodeFactory2) o).source, source);
    }
    
    @Override
    public final void f(final ModifierNode2 modifierNode2) {
        final NodeImpl fadingEdgesNode = (NodeImpl) modifierNode2;
        fadingEdgesNode.source = source;
        
        final Subscription subscription2 = fadingEdgesNode.subscription;
        // The old subscription is cleared only while this node still owns it, so one that has
        // passed to another owner is left alone.
        if ((NodeImpl) subscription2.owner == fadingEdgesNode) {
            subscription2.owner = null;
            subscription2.value = null;
            subscription2.listener = BinderParamNames.NONE;
        }
        final Subscription subscription3 = new Subscription();
        fadingEdgesNode.subscription = subscription3;
        // The fresh subscription is always installed, but it is attached to the node, with a
        // listener and the current value, only while the node is active.
        if (fadingEdgesNode.active) {
            subscription3.owner = fadingEdgesNode;
            subscription3.pending = null;
            fadingEdgesNode.pending = null;
            subscription3.listener = new ListenerHolder(21, fadingEdgesNode);
            subscription3.value = fadingEdgesNode.currentValue();
        }
    }
    
    @Override
    public final int hashCode() {
        return source.hashCode() * 31;
    }
}
