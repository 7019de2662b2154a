/*
 * Singleton modifier element: it creates a UnitNode and has no data to restore, and it is equal
 * only to itself with a fixed hash code.
 */
package unnamed;

public final class UnitSerializer extends ModifierNodeElement {
    public static final UnitSerializer INSTANCE = new UnitSerializer();

    @Override
    public final ModifierNode2 createData() {
        return new UnitNode(0, null, 15);
    }

    @Override
    public final boolean equals(Object other) {
        return other == this;
    }

    @Override
    public final void restoreData(ModifierNode2 data) {
        // Only checks the node type; there is nothing to update.
        UnitNode node = (UnitNode) data;
    }

    @Override
    public final int hashCode() {
        // A constant hash matches identity equality, because INSTANCE is the only instance this
        // class creates.
        return 1739042953;
    }
}
