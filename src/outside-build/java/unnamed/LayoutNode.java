/*
 * Layout coordinator for one node. It measures the node through its measure policy, answers
 * intrinsic-size queries through the node's intrinsics bridge, and passes drawing and hit testing
 * on to placed children. Hit testing walks the sorted children from last to first, while drawing
 * walks them from first to last. When a lookahead delegate exists, it answers alignment queries;
 * otherwise the query marks the measure delegate's alignment lines as used and lays out the
 * children to fill them.
 */
package unnamed;

public final class LayoutNode extends NodeLayer {
    /**
     * Built once in the static block with SizeConverter.color, stroke width 1 and style 1;
     * performDraw uses it to outline the node's bounds.
     */
    public static final PaintWrapper layoutBoundsPaint;

    public final TailNode measurePassDelegate;
    public InnerLookaheadNode lookaheadDelegate;

    public final int minIntrinsicWidth(int i) {
        // Each of the four intrinsic queries takes the policy from the node's intrinsics bridge
        // and passes it the node chain's inner coordinator, the child measurables and the given
        // size.
        ContractBridge t = layoutNode.intrinsics();
        return t.policy().minIntrinsicWidth((NodeLayer) ((LayoutNodeImpl) t.node).nodeChain.inner,
                ((LayoutNodeImpl) t.node).childMeasurables(), i);
    }

    public final LookaheadNode getLookaheadDelegate() {
        return this.lookaheadDelegate;
    }

    public final ModifierNode2 getTail() {
        return this.measurePassDelegate;
    }

    public final int maxIntrinsicWidth(int i) {
        ContractBridge t = layoutNode.intrinsics();
        return t.policy().maxIntrinsicWidth((NodeLayer) ((LayoutNodeImpl) t.node).nodeChain.inner,
                ((LayoutNodeImpl) t.node).childMeasurables(), i);
    }

    public final int minIntrinsicHeight(int i) {
        ContractBridge t = layoutNode.intrinsics();
        return t.policy().minIntrinsicHeight((NodeLayer) ((LayoutNodeImpl) t.node).nodeChain.inner,
                ((LayoutNodeImpl) t.node).childMeasurables(), i);
    }

    static {
        PaintWrapper d = ActionRunner.createPaint();
        int key = SizeConverter.key;
        d.setColor(SizeConverter.color);
        d.setStrokeWidth2(1.0f);
        d.setStyle2(1);
        layoutBoundsPaint = d;
    }

    public LayoutNode(LayoutNodeImpl layoutNode) {
        super(layoutNode);
        // The tail node gets flags 0 and a back reference to this coordinator before it is stored.
        TailNode tailNode = new TailNode();
        tailNode.flags = 0;
        this.measurePassDelegate = tailNode;
        tailNode.coordinator = this;
        InnerLookaheadNode lookahead = null;
        // A lookahead delegate exists from the start only when the node has a lookahead root;
        // ensureLookaheadDelegate can create one later and does nothing if one is already set.
        if (layoutNode.lookaheadRoot != null) {
            lookahead = new InnerLookaheadNode(this);
        }
        this.lookaheadDelegate = lookahead;
    }

    public final void ensureLookaheadDelegate() {
        if (this.lookaheadDelegate == null) {
            this.lookaheadDelegate = new InnerLookaheadNode(this);
        }
    }

    public final void hitTestChildren(VisitorBase pointerInputModifierNode, long j, NodeArgs hitTestResult, int i, boolean z) {
        LayoutNodeImpl layoutNode = this.layoutNode;
        boolean hit = false;
        if (pointerInputModifierNode.accepts(layoutNode)) {
            if (!isInBounds(j)) {
                // 在触摸扩展区域内时仍参与命中, 但不再视为在图层内
                if (i == 1 && (Float.floatToRawIntBits(outOfBoundsDistance(j, touchTargetSize())) & Integer.MAX_VALUE) < 2139095040) {
                    z = false;
                    hit = true;
                }
            } else {
                hit = true;
            }
        }
        if (hit) {
            // The caller's index is saved here and restored once all children have been
            // dispatched.
            int savedIndex = hitTestResult.index;
            NodeVector children = layoutNode.sortedChildren();
            Object[] objArr = children.elements;
            // Children are visited from the end of the sorted list, the reverse of the order
            // performDraw uses.
            for (int i2 = children.size - 1; i2 >= 0; i2--) {
                LayoutNodeImpl child = (LayoutNodeImpl) objArr[i2];
                if (child.isPlaced()) {
                    pointerInputModifierNode.dispatchHit(child, j, hitTestResult, i, z);
                    long last = hitTestResult.lastHit();
                    // Dispatch stops after a child whose last hit has a negative distance, lies in
                    // the layer and is outside the expanded area, unless continueAfter asks to go
                    // on.
                    if (NodeUtils.distanceOf(last) < 0.0f && NodeUtils.isInLayer(last) && !NodeUtils.isInExpandedArea(last)
                            && !pointerInputModifierNode.continueAfter(hitTestResult, child)) {
                        break;
                    }
                }
            }
            hitTestResult.index = savedIndex;
        }
    }

    public final LayoutMeasure measure(long j) {
        // Constraints are set before the policy runs, and each child's usage is reset to NotUsed,
        // so any usage left from an earlier pass is cleared before measuring.
        setConstraints(j);
        LayoutNodeImpl layoutNodeImpl = this.layoutNode;
        NodeVector children = layoutNodeImpl.childList();
        Object[] objArr = children.elements;
        int i = children.size;
        for (int i2 = 0; i2 < i; i2++) {
            ((LayoutNodeImpl) objArr[i2]).layoutDelegate.measureDelegate.usage = ParentUsage.NotUsed;
        }
        setMeasureResult(layoutNodeImpl.measurePolicy.measure(this, layoutNodeImpl.childMeasurables(), j));
        onMeasured();
        return this;
    }

    public final int maxIntrinsicHeight(int i) {
        ContractBridge t = layoutNode.intrinsics();
        return t.policy().maxIntrinsicHeight((NodeLayer) ((LayoutNodeImpl) t.node).nodeChain.inner,
                ((LayoutNodeImpl) t.node).childMeasurables(), i);
    }

    public final void placeWithLayer(long j, float f, ContentBuilder layerBlock) {
        placeSelf(j, f, layerBlock);
        // When placement is suppressed, the node is placed but its measure delegate is not
        // notified through onPlaced.
        if (placementSuppressed) {
            return;
        }
        this.layoutNode.layoutDelegate.measureDelegate.onPlaced();
    }

    public final void performDraw(RenderCommands canvas, LayerHandle layer) {
        LayoutNodeImpl layoutNode = this.layoutNode;
        Owner owner = OwnerLookup.requireOwner(layoutNode);

        NodeVector children = layoutNode.sortedChildren();
        Object[] objArr = children.elements;
        int i = children.size;
        // Only placed children are drawn, in sorted-list order.
        for (int i2 = 0; i2 < i; i2++) {
            LayoutNodeImpl child = (LayoutNodeImpl) objArr[i2];
            if (child.isPlaced()) {
                child.draw(canvas, layer);
            }
        }
        if (((ViewImpl) owner).getShowLayoutBounds()) {
            long size = this.measuredSize;
            // measuredSize packs the width in the high 32 bits and the height in the low 32 bits,
            // and the outline is inset by 0.5, so a 100 by 40 node gives the rectangle 0.5, 0.5,
            // 99.5, 39.5.
            canvas.clipRect(0.5f, 0.5f, ((int) (size >> 32)) - 0.5f, ((int) (size & 4294967295L)) - 0.5f, layoutBoundsPaint);
        }
    }

    public final int alignmentValue(AlignmentKey line) {
        InnerLookaheadNode lookahead = this.lookaheadDelegate;
        // With a lookahead delegate, the value comes from it and none of the bookkeeping below
        // runs.
        if (lookahead != null) {
            return lookahead.alignmentValue(line);
        }
        MeasureDelegate delegate = this.layoutNode.layoutDelegate.measureDelegate;
        NodeState state = delegate.owner.layoutState;
        AlignmentInfo lines = delegate.alignmentLines;
        // While measuring, the line is marked as used in measure and, if the lines are dirty,
        // layout and placement are set pending; in any other state it is marked as used in layout.
        if (state == NodeState.Measuring) {
            lines.usedInMeasure = true;
            if (lines.dirty) {
                delegate.layoutPending = true;
                delegate.placementPending = true;
            }
        } else {
            lines.usedInLayout = true;
        }
        final LayoutCoordinator coordinator = delegate.innerCoordinator();
        final boolean aligning = coordinator.aligning;
        // aligning is forced to true only while the children are laid out, then set back to its
        // earlier value, so nested calls keep the outer setting.
        coordinator.aligning = true;
        delegate.layoutChildren();
        coordinator.aligning = aligning;
        final Integer num = (Integer) lines.values.get(line);
        // A line that is absent from the values map yields Integer.MIN_VALUE.
        return num != null ? num.intValue() : Integer.MIN_VALUE;
    }
}
