/*
 * Modifier element that builds and refreshes a NodeImpl from a key, a timestamp and a config.
 * create copies the three values onto a new node, installs a NodeState driven by a NodeAction,
 * then builds the node's selection and visitor from NodeLambda callbacks bound to the current key.
 * update copies the values again and rebuilds selection and visitor only when the key reference
 * changed. It always invalidates the node state. equals compares key and config by reference and
 * timestamp by value.
 */
package unnamed;

public final class NodeElement2 extends ModifierNodeElement {
    public final NodeKey key;
    public final long timestamp;
    public final NodeConfig config;

    public NodeElement2(NodeKey nodeKey, long j, NodeConfig nodeConfig) {
        this.key = nodeKey;
        this.timestamp = j;
        this.config = nodeConfig;
    }

    @Override
    public final ModifierNode2 create() {
        NodeImpl modifierNode2 = new NodeImpl();
        modifierNode2.key = this.key;
        modifierNode2.timestamp = this.timestamp;
        modifierNode2.config = this.config;
        NodeAction func = new NodeAction(7, modifierNode2);
        ActionResolver actionResolver = ResolverDefaults.DEFAULT;
        NodeState configIn = new NodeState(null, null, func);
        // The state is registered as a delegate and also kept in the field, so update can
        // invalidate it.
        modifierNode2.delegate(configIn);
        modifierNode2.state = configIn;
        NodeKey current = modifierNode2.key;

        // Lambda kinds 2 and 3 feed the selection and kinds 0 and 1 feed the visitor; update
        // repeats the same pairing.
        NodeLambda blockResult = new NodeLambda(modifierNode2, 2);
        NodeLambda resultFactory = new NodeLambda(modifierNode2, 3);
        modifierNode2.selection = new NodeSelection(blockResult, resultFactory, current);

        NodeLambda packageSelector = new NodeLambda(modifierNode2, 0);
        NodeLambda requestMapper = new NodeLambda(modifierNode2, 1);
        modifierNode2.visitor = new NodeVisitor(packageSelector, current, requestMapper);
        return modifierNode2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof NodeElement2) {
            NodeElement2 bubbleElement = (NodeElement2) obj;
            return this.key == bubbleElement.key && this.timestamp == bubbleElement.timestamp && this.config == bubbleElement.config;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For example, with a timestamp of 1 (hash 1), a key hash of 2 and a config hash of 3, the
        // result is 3 + (2 + 1*31)*31 = 1026.
        return this.config.hashCode() + ((this.key.hashCode() + (Long.hashCode(this.timestamp) * 31)) * 31);
    }

    @Override
    public final void update(ModifierNode2 modifierNode2) {
        NodeImpl node = (NodeImpl) modifierNode2;
        // This is a reference comparison, so a distinct key that is equal in value still triggers
        // a rebuild.
        boolean bl = node.key == this.key;
        node.key = this.key;
        node.timestamp = this.timestamp;
        node.config = this.config;
        if (!bl) {
            NodeKey current = node.key;

            NodeLambda blocker = new NodeLambda(node, 2);
            NodeLambda provider = new NodeLambda(node, 3);
            node.selection = new NodeSelection(blocker, provider, current);

            NodeLambda chooser = new NodeLambda(node, 0);
            NodeLambda mapper = new NodeLambda(node, 1);
            node.visitor = new NodeVisitor(chooser, current, mapper);
        }
        // Runs on every update, even when no value changed.
        node.state.invalidate();
    }
}
