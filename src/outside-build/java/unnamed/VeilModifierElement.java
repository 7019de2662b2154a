/*
 * Modifier element that creates and updates a VeilModifierNode from its animation, enter, exit and
 * transform-state fields. transition is never copied into the node and counts only in equality,
 * hashing and toString.
 */
package unnamed;

final class VeilModifierElement extends ModifierNodeElement {
    public final TransitionSpec transition;
    public final VeilAnimationSpec veilAnimation;
    public final EnterTransition enter;
    public final ExitTransition exit;
    public final TransformState mutableTransformState;

    public VeilModifierElement(
            TransitionSpec transitionSpec,
            VeilAnimationSpec veilAnimationSpec,
            EnterTransition enterTransitionSpec,
            ExitTransition exitTransitionSpec,
            TransformState transformState) {
        this.transition = transitionSpec;
        this.veilAnimation = veilAnimationSpec;
        this.enter = enterTransitionSpec;
        this.exit = exitTransitionSpec;
        this.mutableTransformState = transformState;
    }

    @Override
    public ModifierNode2 create() {
        // create and update set the same four node fields, so a node gets the same state whether
        // freshly built or updated.
        VeilModifierNode node = new VeilModifierNode();
        node.veilAnimation = this.veilAnimation;
        node.enter = this.enter;
        node.exit = this.exit;
        node.mutableTransformState = this.mutableTransformState;
        return node;
    }

    @Override
    public void update(ModifierNode2 node) {
        // The cast requires a VeilModifierNode, the type create returns.
        VeilModifierNode veilModifierNode = (VeilModifierNode) node;
        veilModifierNode.veilAnimation = this.veilAnimation;
        veilModifierNode.enter = this.enter;
        veilModifierNode.exit = this.exit;
        veilModifierNode.mutableTransformState = this.mutableTransformState;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VeilModifierElement)) {
            return false;
        }
        VeilModifierElement veilModifierElement = (VeilModifierElement) obj;
        // transition and mutableTransformState compare by identity, veilAnimation and exit through
        // Equality.areEqual, and enter through its own equals, which throws if enter is null.
        if (this.transition != veilModifierElement.transition) {
            return false;
        }
        if (!Equality.areEqual(this.veilAnimation, veilModifierElement.veilAnimation)) {
            return false;
        }
        if (!this.enter.equals(veilModifierElement.enter)) {
            return false;
        }
        if (!Equality.areEqual(this.exit, veilModifierElement.exit)) {
            return false;
        }
        return this.mutableTransformState == veilModifierElement.mutableTransformState;
    }

    public int hashCode() {
        // Uses a 31-multiplier chain, ((((transition*31 + veilAnimation)*31 + enter.data)*31 +
        // exit.data)*31 + mutableTransformState). enter and exit contribute their data hashes
        // rather than their own. Every field is dereferenced, so a null one throws.
        return this.mutableTransformState.hashCode()
                + ((this.exit.data.hashCode()
                        + ((this.enter.data.hashCode()
                                        + ((this.veilAnimation.hashCode() + (this.transition.hashCode() * 31)) * 31))
                                * 31))
                        * 31);
    }

    public String toString() {
        return "VeilModifierElement(transition="
                + this.transition
                + ", veilAnimation="
                + this.veilAnimation
                + ", enter="
                + this.enter
                + ", exit="
                + this.exit
                + ", mutableTransformState="
                + this.mutableTransformState
                + ")";
    }
}
