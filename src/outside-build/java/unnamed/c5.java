/*
 * Modifier element that returns the node already held by its NodeHolder rather than creating one.
 * It equals only itself, hashes by that node, and its update step only casts the node to
 * HostedNode.
 */
package unnamed;

public final class c5 extends vu0 {
    public final NodeHolder source;

    public c5(NodeHolder nodeHolder) {
        this.source = nodeHolder;
    }

    public final ModifierNode2 d() {
        return this.source.node;
    }

    public final boolean equals(Object obj) {
        return obj == this;
    }

    public final void f(ModifierNode2 node) {
        HostedNode hostedNode = (HostedNode) node;
    }

    public final int hashCode() {
        return this.source.node.hashCode();
    }
}
