/*
 * Pointer-driven dismissal for a modifier node. On the Main pass, the first pointer whose id
 * satisfies matchesKey decides the outcome. Action 4 marks a dismissal as pending and checks
 * descendants, and action 5 processes the pending mark. Attaching and back presses also process a
 * pending mark. Dismissal looks for a FocusNode among ancestors and reports to onDismiss using
 * that node's anchor, falling back to this node's own.
 */
package unnamed;

import java.util.List;

public abstract class FocusNode extends ModifierNode2 implements Traversable, PointerInputHandler, DelegatingNode2
{
    public Anchor anchor;
    public NodeOwner owner;
    /**
     * Set only on action 4 and cleared only by processPendingDismiss.
     */
    public boolean pendingDismiss;
    
    public FocusNode(final Anchor anchor, final NodeOwner owner) {
        this.owner = owner;
        this.anchor = anchor;
    }
    
    public final void notifyDismissed() {
        final ValueHolder valueHolder = new ValueHolder();
        NodeTraversal.visitAncestors(this, new LambdaDispatcher(valueHolder));
        final FocusNode focusNode = (FocusNode)valueHolder.value;
        Anchor anchor;
        // Falls back to this node's anchor when the ancestor visitor found no FocusNode or that
        // node has no anchor.
        if (focusNode == null || (anchor = focusNode.anchor) == null) {
            anchor = this.anchor;
        }
        this.onDismiss(anchor);
    }
    
    public final void dismissIfFocusLost() {
        final ToggleState toggleState = new ToggleState();
        toggleState.enabled = true;
        // The flag starts true, and the descendant visitor may clear it. The dismissal notice is
        // sent only if it is still true afterwards.
        NodeTraversal.visitDescendants(this, new ToggleVisitor(toggleState, 1));
        if (toggleState.enabled) {
            this.notifyDismissed();
        }
    }
    
    public final void processPendingDismiss() {
        if (this.pendingDismiss) {
            // The flag is cleared before the attached check, so a pending dismissal on a detached
            // node is dropped rather than kept for later.
            this.pendingDismiss = false;
            if (this.attached) {
                final ValueHolder valueHolder = new ValueHolder();
                NodeTraversal.visitAncestors(this, new HolderVisitor(valueHolder, 2));
                final FocusNode focusNode = (FocusNode)valueHolder.value;
                if (focusNode != null) {
                    focusNode.notifyDismissed();
                }
                else {
                    // When no ancestor FocusNode is found, subclasses receive null instead of an
                    // anchor.
                    this.onDismiss(null);
                }
            }
        }
    }
    
    @Override
    public final void onAttach() {
        this.processPendingDismiss();
    }
    
    @Override
    public final void onBackPressed() {
        this.processPendingDismiss();
    }
    
    public abstract void onDismiss(final AnchorTarget target);
    
    @Override
    public final void onPointerEvent(final TouchActionResolver touchActionResolver, final EventPass pass, final long n) {
        if (pass == EventPass.Main) {
            final List pointers = touchActionResolver.pointers;
            // Stops at the first matching pointer and returns whatever its action is; later
            // pointers are never examined.
            for (int size = pointers.size(), i = 0; i < size; ++i) {
                if (this.matchesKey(((PointerChange)pointers.get(i)).id)) {
                    final int action = touchActionResolver.actionKind;
                    if (action == 4) {
                        this.pendingDismiss = true;
                        this.dismissIfFocusLost();
                        return;
                    }
                    if (action == 5) {
                        this.processPendingDismiss();
                        return;
                    }
                    return;
                }
            }
        }
    }
    
    public abstract boolean matchesKey(final int id);
    
    @Override
    public final long getPadding() {
        // With an owner, the padding is built from 10 and 40 converted by the coordinator's
        // density. Without one it is BoundsExpansion.NONE.
        if (this.owner != null) {
            final Modifier2 density = LensPayloadUtils.getNodeCoordinator(this).density;
            final int mode = BoundsExpansion.MODE;
            return IntMap.pack(density.toPx(10.0f), density.toPx(40.0f), density.toPx(10.0f), density.toPx(40.0f));
        }
        return BoundsExpansion.NONE;
    }
}
