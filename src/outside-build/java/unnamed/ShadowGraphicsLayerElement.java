/*
 * Carries shadow settings for a graphics layer (elevation, shape, clip flag, ambient and spot
 * colors) and supplies a BlockGraphicsLayerModifier node that runs a DispatchLambda3 block built
 * from 13 and this element. create builds a fresh node. update reuses an existing node by
 * replacing its block and, when the node is attached, pushing that block to its layer at once.
 * equals and hashCode cover all five fields.
 */
package unnamed;

public final class ShadowGraphicsLayerElement extends ModifierNodeElement {
   public final float elevation;
   public final ShapeSpec shape;
   public final boolean clip;
   public final long ambientColor;
   public final long spotColor;
   public ShadowGraphicsLayerElement(float elevation, ShapeSpec shape, boolean clip, long ambientColor, long spotColor) {
      this.elevation = elevation;
      this.shape = shape;
      this.clip = clip;
      this.ambientColor = ambientColor;
      this.spotColor = spotColor;
   }
   @Override
   public ModifierNode2 create() {
      ModifierNode2 node = new BlockGraphicsLayerModifier(new DispatchLambda3(13, this));
      return node;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ShadowGraphicsLayerElement) {
            ShadowGraphicsLayerElement element = (ShadowGraphicsLayerElement)other;
            if (!DpUtil.areEqual(this.elevation, element.elevation) || !this.shape.equals(element.shape) || this.clip != element.clip || !ColorUtils.areEqual(this.ambientColor, element.ambientColor) || !ColorUtils.areEqual(this.spotColor, element.spotColor)) {
               return false;
            }
         } else {
            return false;
         }
      }
      return true;
   }
   @Override
   public void update(ModifierNode2 node) {
      BlockGraphicsLayerModifier modifier = (BlockGraphicsLayerModifier)node;
      // A new block is built because the old one captured the previous element's values.
      DispatchLambda3 block = new DispatchLambda3(13, this);
      modifier.block = block;
      if (modifier.node.attached) {
         // A detached node only keeps the new block, and a null layer means there is no layer to
         // update now.
         NodeLayer layer = LensPayloadUtils.findCoordinatesForNode(modifier, 2).layer;
         if (layer != null) {
            layer.updateBlock(block, true);
         }
      }

   }
   @Override
   public int hashCode() {
      byte multiplier = 31;
      int elevationHash = Float.hashCode(elevation);
      int shapeHash = this.shape.hashCode();
      // Elevation and shape are mixed with factor 31 before CommonUtils helpers fold in clip and
      // the ambient color; the spot color's hash is added last without a further multiply.
      int hash = CommonUtils.combineBooleanHash((elevationHash * 31 + shapeHash) * 31, 31, this.clip);
      hash = CommonUtils.combineLongHash(hash, multiplier, this.ambientColor);
      return Long.hashCode(this.spotColor) + hash;
   }
   @Override
   public String toString() {
      String elevationText = DpUtil.toDisplayString(this.elevation);
      String ambientText = ColorUtils.toDisplayString(this.ambientColor);
      String spotText = ColorUtils.toDisplayString(this.spotColor);
      return Strings.appendToString(new StringBuilder("ShadowGraphicsLayerElement(elevation=").append(elevationText).append(", shape=").append(this.shape).append(", clip=").append(this.clip).append(", ambientColor=").append(ambientText).append(", spotColor="), spotText, ")");
   }
}
