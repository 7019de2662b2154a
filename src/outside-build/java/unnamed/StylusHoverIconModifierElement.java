/*
 * A modifier element whose only state is a touch-bounds expansion, with wi.s as its fixed icon.
 * create builds a tw1 node from both. update sets the node's icon only when it differs, calling N0
 * only while the node's u flag is set, and always copies the expansion. Equality and hashing
 * depend on the expansion alone, because the icon is the same for every instance.
 */
package unnamed;

public final class StylusHoverIconModifierElement extends ModifierNodeElement {

    @Override
    public final pu0 create() {
        eu expansion = this.touchBoundsExpansion;
        n6 icon = wi.s;
        return new tw1(icon, expansion);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StylusHoverIconModifierElement)) return false;
        StylusHoverIconModifierElement hoverElement = (StylusHoverIconModifierElement) other;
        // The icon comparison always holds, so only the expansions decide equality.
        return wi.s.equals(wi.s)
                && zg0.j(this.touchBoundsExpansion, hoverElement.touchBoundsExpansion);
    }

    @Override
    public final void update(pu0 node) {
        jc0 hoverNode = (tw1) node;
        n6 icon = wi.s;
        if (!zg0.j(hoverNode.t, icon)) {
            hoverNode.t = icon;
            if (hoverNode.u) {
                hoverNode.N0();
            }
        }
        hoverNode.s = this.touchBoundsExpansion;
    }

    @Override
    public final int hashCode() {
        // The constant part mixes 31682 with 31 and false, and a null expansion adds 0.
        int hash = ti0.d(1022 * 31, 31, false);
        eu expansion = this.touchBoundsExpansion;
        return hash + (expansion != null ? expansion.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "StylusHoverIconModifierElement(icon=" + wi.s
                + ", overrideDescendants=false, touchBoundsExpansion="
                + this.touchBoundsExpansion + ")";
    }

    public final eu touchBoundsExpansion;

    public StylusHoverIconModifierElement(eu expansion) {
        this.touchBoundsExpansion = expansion;
    }
}
