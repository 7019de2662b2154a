/*
 * Semantics action that publishes a selection handle's details. It reads the selectable's packed
 * position and picks start or end and left or right from its two flags. It stores the resulting
 * HandleInfo under SelectionHandleUtils.selectionHandleLog and returns z82.a.
 */
package unnamed;

public final class SelectionHandleAction implements ContentBuilder {
    public final boolean isStartHandle;
    public final boolean leftAnchor;
    public final Block selectable;

    public SelectionHandleAction(Block block, boolean isStartHandle, boolean leftAnchor) {
        this.selectable = block;
        this.isStartHandle = isStartHandle;
        this.leftAnchor = leftAnchor;
    }

    @Override // unnamed.ContentBuilder
    public final Object apply(Object obj) {
        SemanticsReceiver semanticsReceiver = (SemanticsReceiver) obj;
        long position = this.selectable.position();
        HandleKind handleKind = this.isStartHandle ? HandleKind.SelectionStart : HandleKind.SelectionEnd;
        AnchorSide anchorSide = this.leftAnchor ? AnchorSide.Left : AnchorSide.Right;
        // The position counts as set unless it is the unspecified marker value.
        semanticsReceiver.set(SelectionHandleUtils.selectionHandleLog, new HandleInfo(handleKind, position, anchorSide, (0x7fffffff7fffffffL & position) != 9205357640488583168L));
        return z82.a;
    }
}
