/*
 * Element that describes a KeyedHandlerNode: d() creates a node carrying key and handler, and f()
 * writes the same two fields onto an existing node. Equality and hashing use only key and
 * extraKey, so two elements that differ only in handler compare equal.
 */
package unnamed;

final class NodeElement3 extends vu0 {
    public final NodeKey key;
    public final t50 handler;
    public final Object extraKey;

    public NodeElement3(NodeKey key, t50 handler, Object extraKey) {
        this.key = key;
        this.handler = handler;
        this.extraKey = extraKey;
    }

    @Override
    public final pu0 d() {
        KeyedHandlerNode node = new KeyedHandlerNode();
        node.key = this.key;
        node.handler = this.handler;
        return node;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(other == null || NodeElement3.class != other.getClass()) {
            return false;
        }
        // key is compared by identity and extraKey by equals. A null extraKey makes both this
        // method and hashCode throw NullPointerException.
        if(this.key != ((NodeElement3)other).key) {
            return false;
        }
        return this.extraKey.equals(((NodeElement3)other).extraKey);
    }

    @Override
    public final void f(pu0 pu) {
        KeyedHandlerNode node = (KeyedHandlerNode) pu;
        node.key = this.key;
        node.handler = this.handler;
    }

    @Override
    public final int hashCode() {
        return this.extraKey.hashCode() + CommonUtils.hashWithBoolean(this.key.hashCode() * 0x1F, 0x1F, false);
    }
}
