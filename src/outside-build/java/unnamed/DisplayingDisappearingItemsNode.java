/*
 * Modifier node that draws its content while tracking an ItemAnimator, and clears the animator's
 * state and drawNode back-reference when it detaches. Equality and hash code depend only on the
 * animator, so two nodes holding equal animators compare equal and share a hash.
 */
package unnamed;

import java.util.ArrayList;

public final class DisplayingDisappearingItemsNode extends ModifierNode2 implements ValueObserver {
    public ItemAnimator animator;

    @Override
    public final void onAttach() {
        // The getClass call acts as a null check: attaching throws NullPointerException if
        // animator was never set.
        this.animator.getClass();
    }

    @Override
    public final void onDetach() {
        ItemAnimator lazyLayoutItemAnimator = this.animator;
        lazyLayoutItemAnimator.reset();
        // Drops the back-reference so the animator no longer points at a node that has left the
        // tree.
        lazyLayoutItemAnimator.drawNode = null;
    }

    @Override
    public final void onResult(ContentCanvas contentDrawScope) {
        ItemAnimator lazyLayoutItemAnimator = this.animator;
        ArrayList arrayList = (ArrayList) lazyLayoutItemAnimator.disappearingItems;
        // Content is drawn only when the disappearing list is empty; otherwise Strings.fail
        // receives the first item and the method ends with a throw.
        if (arrayList.size() > 0) {
            Strings.fail(arrayList.get(0));
            throw null;
        }
        contentDrawScope.drawContent();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplayingDisappearingItemsNode)) {
            return false;
        }
        return Equality.areEqual(this.animator, ((DisplayingDisappearingItemsNode) obj).animator);
    }

    @Override
    public final int hashCode() {
        return this.animator.hashCode();
    }

    @Override
    public final String toString() {
        return "DisplayingDisappearingItemsNode(animator=" + this.animator + ')';
    }
}
