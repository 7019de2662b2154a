/*
 * Modifier element that creates and updates a SizeModeNode fixed at SizeMode.Max with enforced on.
 * It has no parameters, so every instance equals every other, and hashCode is a constant built
 * from those two fixed values.
 */
package unnamed;

final class MaxSizeModifier extends ModifierNodeElement {
    @Override
    public final ModifierNode2 create() {
        SizeModeNode node = new SizeModeNode();
        node.sizeMode = SizeMode.Max;
        node.enforced = true;
        return node;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof MaxSizeModifier);
    }

    @Override
    public final void update(ModifierNode2 modifierNode2) {
        // Resets both fields so a reused node ends up the same as a freshly created one.
        SizeModeNode node = (SizeModeNode) modifierNode2;
        node.sizeMode = SizeMode.Max;
        node.enforced = true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(true) + SizeMode.Max.hashCode() * 31;
    }

    public MaxSizeModifier() {}
}
