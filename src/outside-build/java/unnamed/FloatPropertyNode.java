/*
 * Writes this node's weight and fill into the incoming RowColumnParentData, mutating that object
 * when the input is one. Any other input, including null, gets a new instance.
 */
package unnamed;

public final class FloatPropertyNode extends ModifierNode2 implements ResultTransformer {
    public float weight;
    public boolean fill;

    @Override
    public final Object transform(Object result) {
        RowColumnParentData data = result instanceof RowColumnParentData ? (RowColumnParentData) result : null;
        if (data == null) {
            data = new RowColumnParentData();
        }
        data.weight = this.weight;
        data.fill = this.fill;
        return data;
    }
}
