/*
 * Layout node that hands measuring, intrinsic sizes and placement to a layout modifier and wraps
 * the next node in the chain. Intrinsics and measure pass this node and the wrapped node to the
 * modifier, and draw forwards to the wrapped node. When the owner shows layout bounds, draw also
 * outlines this node with a static 1-pixel stroke paint. A lookahead delegate is built at
 * construction only under a lookahead root, or later by ensureDrawDelegate, and alignment lines
 * are read from it when present. The constructor and setModifier call
 * TransferFunction.throwClassCast for modifiers whose node kind set has bit 512.
 */
package unnamed;

public final class ModifierLayoutNode extends NodeLayer {
   /**
    * Built once in the static block and shared by every instance to outline layout bounds.
    */
   public static final PaintWrapper boundsPaint;
   public IntrinsicMeasurePolicy modifier;
   public LayoutDelegate drawDelegate;

   static {
      PaintWrapper paint = ActionRunner.createPaint();
      paint.setColor(ColorUtils.DEFAULT_COLOR);
      paint.setStrokeWidth2(1.0F);
      paint.setStyle2(1);
      boundsPaint = paint;
   }

   public ModifierLayoutNode(LayoutNodeWrapper layoutNode, IntrinsicMeasurePolicy modifier) {
      super(layoutNode);
      this.modifier = modifier;
      this.drawDelegate = layoutNode.lookaheadRoot != null ? new LayoutDelegate(this) : null;
      // Nodes of kind 0x200 are rejected
      if ((((ModifierNode2)modifier).node.kindSet & 512) != 0) {
         TransferFunction.throwClassCast();
         throw null;
      }
   }

   @Override
   public final void ensureDrawDelegate() {
      if (this.drawDelegate == null) {
         this.drawDelegate = new LayoutDelegate(this);
      }
   }

   @Override
   public final int minIntrinsicWidth(int height) {
      IntrinsicMeasurePolicy modifier = this.modifier;
      // wrapped must be set before any intrinsic query or measure; getClass fails on null.
      NodeLayer wrapped = this.wrapped;
      wrapped.getClass();
      return modifier.minIntrinsicWidth(this, wrapped, height);
   }

   @Override
   public final LookaheadDelegate getLookaheadDelegate() {
      return this.drawDelegate;
   }

   @Override
   public final ModifierNode2 getModifierNode() {
      return ((ModifierNode2)this.modifier).node;
   }

   @Override
   public final int maxIntrinsicWidth(int height) {
      IntrinsicMeasurePolicy modifier = this.modifier;
      NodeLayer wrapped = this.wrapped;
      wrapped.getClass();
      return modifier.maxIntrinsicWidth(this, wrapped, height);
   }

   @Override
   public final int minIntrinsicHeight(int width) {
      IntrinsicMeasurePolicy modifier = this.modifier;
      NodeLayer wrapped = this.wrapped;
      wrapped.getClass();
      return modifier.minIntrinsicHeight(this, wrapped, width);
   }

   @Override
   public final LayoutMeasure measure(long constraints) {
      // Constraints are stored before the modifier measures. The size it reports is then recorded
      // and layout invalidated, and this node itself is returned as the measure result.
      this.setConstraints(constraints);
      IntrinsicMeasurePolicy modifier = this.modifier;
      NodeLayer wrapped = this.wrapped;
      wrapped.getClass();
      this.setMeasuredSize(modifier.measure(this, wrapped, constraints));
      this.invalidateLayout();
      return this;
   }

   @Override
   public final int maxIntrinsicHeight(int width) {
      IntrinsicMeasurePolicy modifier = this.modifier;
      NodeLayer wrapped = this.wrapped;
      wrapped.getClass();
      return modifier.maxIntrinsicHeight(this, wrapped, width);
   }

   @Override
   public final void placeAt(long position, float zIndex, ContentBuilder layerBlock) {
      this.placeSelf(position, zIndex, layerBlock);
      // With shallowPlacing set, only this node is placed and its children are not. Otherwise the
      // wrapped node borrows this node's placingForAlignment during placeChildren and gets its own
      // value back afterwards.
      if (!this.shallowPlacing) {
         this.onPlaced();
         LayoutPlaceable wrappedPlaceable = this.wrapped;
         wrappedPlaceable.getClass();
         boolean placingForAlignment = wrappedPlaceable.placingForAlignment;
         wrappedPlaceable.placingForAlignment = this.placingForAlignment;
         this.getMeasureResult().placeChildren();
         wrappedPlaceable.placingForAlignment = placingForAlignment;
      }
   }

   @Override
   public final void drawLayerContent(RenderCommands canvas, DrawScope layer) {
      NodeLayer wrapped = this.wrapped;
      wrapped.getClass();
      wrapped.draw(canvas, layer);
      if (((AndroidOwner)OwnerUtils.unwrap(this.layoutNode)).getShowLayoutBounds()) {
         NodeLayer wrappedLayer = this.wrapped;
         // The outline is drawn only when the wrapped node differs in size or sits away from the
         // origin. size packs width in the high 32 bits and height in the low 32, so 100x40 gives
         // a rectangle from 0.5,0.5 to 99.5,39.5.
         if (wrappedLayer != null && (!IntSizeValue.areEqual(this.size, wrappedLayer.size) || !LongValues.areEqual(wrappedLayer.position, 0L))) {
            long size = this.size;
            canvas.clipRect(0.5F, 0.5F, (int)(size >> 32) - 0.5F, (int)(size & 4294967295L) - 0.5F, boundsPaint);
         }
      }
   }

   @Override
   public final int getAlignmentLine(AlignmentLine line) {
      LookaheadDelegate delegate = this.drawDelegate;
      if (delegate != null) {
         AlignmentLinesMap lines = delegate.alignmentLines;
         int index = lines.indexOf(line);
         // A line absent from the delegate's map yields Integer.MIN_VALUE; without a delegate,
         // Flags.alignmentFallback supplies the value.
         if (index >= 0) {
            return lines.values[index];
         }

         return Integer.MIN_VALUE;
      }

      return Flags.alignmentFallback(this, line);
   }

   public final void setModifier(IntrinsicMeasurePolicy modifier) {
      // A modifier equal to the current one is accepted even with bit 512 set. A different one
      // with that bit calls throwClassCast and leaves the field unchanged.
      if (!modifier.equals(this.modifier) && (((ModifierNode2)modifier).node.kindSet & 512) != 0) {
         TransferFunction.throwClassCast();
         return;
      }

      this.modifier = modifier;
   }
}
