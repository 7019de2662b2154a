/*
 * Modifier element that creates a BlockGraphicsLayerModifier for a painter. On update it swaps in
 * the new painter and, if the node is attached, pushes it to the node's layer. Equality uses the
 * painter's identity, while hashCode uses the painter's own hash.
 */
package unnamed;

final class PainterModifier2 extends ModifierNodeElement
{
    public final ContentBuilder painter;
    
    public PainterModifier2(final ContentBuilder painter) {
        this.painter = painter;
    }
    
    @Override
    public final ModifierNode2 create() {
        return new BlockGraphicsLayerModifier(this.painter);
    }
    
    @Override
    public final boolean equals(final Object o) {
        // Compares painters with ==, so two distinct painter instances make the elements unequal
        // even if the painters are equal by equals.
        return this == o || (o instanceof PainterModifier2 && this.painter == ((PainterModifier2)o).painter);
    }
    
    @Override
    public final void update(final ModifierNode2 modifierNode2) {
        final BlockGraphicsLayerModifier blockGraphicsLayerModifier = (BlockGraphicsLayerModifier)modifierNode2;
        final ContentBuilder block = this.painter;
        // The block is stored even when detached; the layer is only touched when attached and a
        // layer is found.
        blockGraphicsLayerModifier.block = block;
        if (blockGraphicsLayerModifier.node.attached) {
            final NodeLayer layer = LensPayloadUtils.findCoordinatesForNode(blockGraphicsLayerModifier, 2).layer;
            if (layer != null) {
                layer.updateBlock(block, true);
            }
        }
    }
    
    @Override
    public final int hashCode() {
        return this.painter.hashCode();
    }
}
