/*
 * Lookahead counterpart of one NodeLayer. It stores that layer's lookahead measure result,
 * position and alignment lines, and follows the layer's outer and inner links to reach the parent
 * and child delegates. Placement goes through placeAt, which updates the position, notifies the
 * pass delegate on a real move, applies the result and then places children. updateMeasureResult
 * must have stored a result before getResult, placeAt or replace run, since getResult throws while
 * none is set. Density, font scale, layout direction and parent data all come from the wrapped
 * layer.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LookaheadDelegate extends LookaheadPlaceable implements Measurable3 {
    public final NodeLayer nodeWrapper;
    public LayoutResult measureResult;
    /**
     * Last copy of the result's alignment lines; it stays null until a result with lines arrives,
     * and the same map is then reused.
     */
    public LinkedHashMap attributes;
    /**
     * Packed offset relative to the outer layer, compared and summed only through PackedOffset.
     */
    public long position = 0;
    public final LookaheadLink lookaheadLink;
    public final LookaheadMeasure lookaheadMeasure;

    public LookaheadDelegate(NodeLayer nodeWrapper) {
        this.nodeWrapper = nodeWrapper;
        lookaheadLink = new LookaheadLink(this);
        this.lookaheadMeasure = new LookaheadMeasure();
    }

    @Override
    public final LookaheadPlaceable getParent() {
        NodeLayer node = this.nodeWrapper.outer;
        return node != null ? node.getLookaheadDelegate() : null;
    }

    @Override
    public final long getPosition() {
        return this.position;
    }

    @Override
    public final void replace() {
        // Places again at the stored position with zero z-index and no layer, which re-applies the
        // result and re-places children.
        placeAt(this.position, 0.0f, null);
    }

    @Override
    public final ReadingDirection getLayoutDirection() {
        return this.nodeWrapper.layoutNode.layoutDirection;
    }

    @Override
    public final NodeCoordinates getCoordinates() {
        return this.lookaheadLink;
    }

    @Override
    public final LayoutNodeImpl getLayoutNode() {
        return this.nodeWrapper.layoutNode;
    }

    @Override
    public final LookaheadPlaceable getChild() {
        NodeLayer node = this.nodeWrapper.inner;
        return node != null ? node.getLookaheadDelegate() : null;
    }

    @Override
    public final boolean isLookahead() {
        return true;
    }

    @Override
    public final LayoutResult getResult() {
        LayoutResult result = this.measureResult;
        if (result != null) {
            return result;
        }
        throw Strings.error("LookaheadDelegate has not been measured yet when measureResult is requested.");
    }

    @Override
    public final float getDensity() {
        return this.nodeWrapper.getDensity();
    }

    @Override
    public final float getFontScale() {
        return this.nodeWrapper.getFontScale();
    }

    public void onMeasureResultChanged() {
        getResult().placeChildren();
    }

    public final void setPosition(long j) {
        // Only a real move stores the position, tells the pass delegate (when present) and reports
        // the node as placed. The result is applied even when the position is unchanged, unless
        // deferResult is set.
        if (!PackedOffset.isSame(this.position, j)) {
            this.position = j;
            NodeLayer node = this.nodeWrapper;
            PassDelegate passDelegate = node.layoutNode.layoutDelegate.passDelegate;
            if (passDelegate != null) {
                passDelegate.onPositionChanged();
            }
            LookaheadPlaceable.onNodePlaced(node);
        }
        if (!this.deferResult) {
            applyResult(this.getResult());
        }
    }

    @Override
    public final boolean hasResult() {
        return this.measureResult != null;
    }

    @Override
    public final void placeAt(long j, float f, ContentBuilder layer) {
        setPosition(j);
        // With skipChildPlacement set, the position still updates but the children are not placed
        // again.
        if (this.skipChildPlacement) {
            return;
        }
        onMeasureResultChanged();
    }

    @Override
    public final Object getParentData() {
        return this.nodeWrapper.getParentData();
    }

    /**
     * Sums positions from this delegate up the outer chain and stops at ancestor without adding
     * the ancestor's own position. With excluding true, delegates flagged excludedOffset add
     * nothing. The ancestor must lie on that chain, because the loop ends only when it is reached.
     */
    public final long distanceTo(LookaheadDelegate ancestor, boolean excluding) {
        LookaheadDelegate currentDelegate = this;
        long offset = 0;
        while (!currentDelegate.equals(ancestor)) {
            if (!currentDelegate.excludedOffset || !excluding) {
                offset = PackedOffset.plus(offset, currentDelegate.position);
            }
            NodeLayer nextLayout = currentDelegate.nodeWrapper.outer;
            currentDelegate = nextLayout.getLookaheadDelegate();
        }
        return offset;
    }

    public static final void updateMeasureResult(LookaheadDelegate delegate, LayoutResult result) {
        if (result != null) {
            int width = result.getWidth();
            // Packs width into the high 32 bits and height into the low 32; width 100 and height
            // 50 give (100 << 32) | 50. A null result sets size 0.
            delegate.setMeasuredSize(result.getHeight() & 4294967295L | ((long) width << 32));
        } else {
            delegate.setMeasuredSize(0L);
        }
        // Alignment lines are copied only for a changed, non-null result, and only when the old or
        // new lines are non-empty and the two differ. The pass delegate's line tracker is
        // invalidated before the copy.
        if (!Equality.areEqual(delegate.measureResult, result) && result != null) {
            Map lines = delegate.attributes;
            if ((lines != null && !lines.isEmpty() || !result.getAlignmentLines().isEmpty())
                    && !Equality.areEqual(result.getAlignmentLines(), delegate.attributes)) {
                PassDelegate passDelegate = delegate.nodeWrapper.layoutNode.layoutDelegate.passDelegate;
                passDelegate.lineTracker.invalidate();
                LinkedHashMap alignmentLines = delegate.attributes;
                if (alignmentLines == null) {
                    alignmentLines = new LinkedHashMap();
                    delegate.attributes = alignmentLines;
                }
                // Clears and refills the same map so it mirrors the new result's lines exactly.
                alignmentLines.clear();
                alignmentLines.putAll(result.getAlignmentLines());
            }
        }
        delegate.measureResult = result;
    }
}
