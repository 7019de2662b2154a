/*
 * Modifier node that lays out its single child at the child's own measured size and exposes a clip
 * shape to semantics. The measure step returns the child's width and height with an empty
 * alignment. The draw callback gets the shape and clip flag either from the node's applied layer,
 * or by running the stored block against a shared, reused layer scope. The shape reaches semantics
 * only when clip is true.
 */
package unnamed;

public final class BlockGraphicsLayerModifier extends ModifierNode2 implements IntrinsicMeasurePolicy, SemanticsNode {
    public ContentBuilder block;

    public BlockGraphicsLayerModifier(ContentBuilder contentBuilder) {
        this.block = contentBuilder;
    }

    @Override // unnamed.ModifierNode2
    public final boolean shouldAutoInvalidate() {
        return false;
    }

    @Override // unnamed.IntrinsicMeasurePolicy
    public final MeasureResult measure(MeasureScope2 measureScope, Measurable3 measurable, long j) {
        // The child is measured with the incoming constraints unchanged, so this node reports
        // exactly the child's size.
        LayoutMeasure layoutMeasure = measurable.measure(j);
        int i = layoutMeasure.measuredWidth;
        int i2 = layoutMeasure.measuredHeight;
        DispatchLambda dispatchLambda = new DispatchLambda(5, layoutMeasure, this);
        return measureScope.layout(i, i2, Alignment.EMPTY, dispatchLambda);
    }

    @Override // unnamed.SemanticsNode
    public final void draw(SemanticsReceiver receiver) {
        NodeLayer nodeLayer = LensPayloadUtils.findCoordinatesForNode(this, 2);
        Shape shape;
        boolean clip;
        if (!nodeLayer.layerApplied) {
            // Run the layer block on the shared scope to read its current shape and clip
            LayerScope scope = BinderParamNames.sharedLayerScope;
            // The scope is a static singleton created on first use and reset before every later
            // use. Values left by an earlier run therefore never leak into this one.
            if (scope == null) {
                BinderParamNames.sharedLayerScope = new LayerScope();
            } else {
                scope.reset();
            }
            LayerScope layerScope = BinderParamNames.sharedLayerScope;
            layerScope.density = nodeLayer.layoutNode.density;
            layerScope.size = MathUtils2.toSize(nodeLayer.measuredSize);
            // The current snapshot's read observer is captured first, so the finally block can
            // restore it together with the snapshot after the nested one is left.
            Snapshot snapshot = NodeUtils.currentSnapshot();
            ContentBuilder readObserver = snapshot != null ? snapshot.getReadObserver() : null;
            Snapshot nestedSnapshot = NodeUtils.enterNonObservable(snapshot);
            // The try/finally restores the previous snapshot even when the block throws. Otherwise
            // the nested snapshot from enterNonObservable would stay current.
            try {
                this.block.accept(layerScope);
            } finally {
                NodeUtils.restoreSnapshot(snapshot, nestedSnapshot, readObserver);
            }
            shape = layerScope.shape;
            clip = layerScope.clip;
        } else {
            shape = nodeLayer.shape;
            clip = nodeLayer.clip;
        }
        // Without clipping, semantics get no shape at all, even when the block set one.
        if (!clip) {
            return;
        }
        SemanticsProperties.setShape(receiver, shape);
    }

    @Override // unnamed.SemanticsNode
    public final boolean shouldMergeDescendantSemantics() {
        return false;
    }

    @Override
    public final String toString() {
        return "BlockGraphicsLayerModifier(block=" + this.block + ")";
    }
}
