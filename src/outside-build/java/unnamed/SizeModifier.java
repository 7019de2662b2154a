/*
 * Describes a layout setting made of an alignment and two integers, and applies it to a
 * ModifierNode. d creates a fresh node from the fields and sets its two cached values to -1. f
 * updates an existing node and does work only when one of the three values changed. equals and
 * hashCode use the same three values, so equal instances give equal hashes.
 */
package unnamed;

final class SizeModifier extends vu0 {
    public final Alignment2 alignment;
    public final int primary;
    public final int secondary;

    public SizeModifier(Alignment2 alignment, int primary, int secondary) {
        this.alignment = alignment;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override // unnamed.vu0
    public final ModifierNode2 d() {
        ModifierNode node = new ModifierNode();
        node.alignment = this.alignment;
        node.primary = this.primary;
        node.secondary = this.secondary;
        node.cachedFirst = -1;
        node.cachedSecond = -1;
        return node;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SizeModifier) {
                SizeModifier sizeModifier = (SizeModifier) obj;
                Alignment2 other = sizeModifier.alignment;
                if (Equality.areEqual(this.alignment, other) && this.primary == sizeModifier.primary && this.secondary == sizeModifier.secondary) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For alignment hash h, primary 2 and secondary 3, the result is (h*31+2)*31+3 = 961h+65.
        return (((this.alignment.hashCode() * 31) + this.primary) * 31) + this.secondary;
    }

    @Override // unnamed.vu0
    public final void f(ModifierNode2 modifierNode2) {
        ModifierNode node = (ModifierNode) modifierNode2;
        Alignment2 current = node.alignment;
        Alignment2 alignment = this.alignment;
        // When all three values are unchanged, the node is left untouched, which skips
        // recomputation and layer invalidation.
        if (Equality.areEqual(current, alignment) && node.primary == this.primary && node.secondary == this.secondary) {
            return;
        }
        node.alignment = alignment;
        node.primary = this.primary;
        node.secondary = this.secondary;
        // resolved is recomputed from the new alignment and the node coordinator's settings. The
        // node is then marked dirty and its layer invalidated so the change takes effect.
        node.resolved = Constraint.resolve(alignment, LensPayloadUtils.getNodeCoordinator(node).settings);
        node.dirty = true;
        BridgeUtils.invalidateLayer(node);
    }
}
