/*
 * Node that holds one value; copies share that value by reference, whether created anew or copied
 * into another node.
 */
package unnamed;

public final class ValueNode extends NodeBase {
    public Object value;

    public ValueNode(long j, Object obj) {
        super(j);
        this.value = obj;
    }

    @Override
    public final void copyFrom(NodeBase source) {
        // A null source throws NullPointerException before the value is read.
        source.getClass();
        value = ((ValueNode) source).value;
    }

    @Override
    public final NodeBase copy(long j) {
        // The new node gets the given long but keeps this node's value object.
        return new ValueNode(j, this.value);
    }
}
