/*
 * Describes a modifier by five values and maps them onto a LayoutManager node: create builds a new
 * node from them, and update pushes them into an existing one, passing null for the other three
 * slots both times. equals and hashCode cover all five values, so two elements are equal only when
 * every value matches.
 */
package unnamed;

final class SelectionModifierElement extends ModifierNodeElement {
    public final em1 state;
    public final Orientation orientation;
    public final boolean enabled;
    public final boolean singleLine;

    public final EventChannel textStyle;

    public SelectionModifierElement(em1 state, Orientation orientation, boolean enabled, boolean singleLine, EventChannel textStyle) {
        this.state = state;
        this.orientation = orientation;
        this.enabled = enabled;
        this.singleLine = singleLine;
        this.textStyle = textStyle;
    }

    @Override
    public final ModifierNode2 create() {
        return new LayoutManager(null, null, this.textStyle, this.orientation, null, this.state, this.enabled, this.singleLine);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SelectionModifierElement)) {
            return false;
        }
        SelectionModifierElement other = (SelectionModifierElement) obj;
        if (Equality.equal(this.state, other.state) && this.orientation == other.orientation && this.enabled == other.enabled && this.singleLine == other.singleLine && Equality.equal(this.textStyle, other.textStyle)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A null textStyle contributes 0, while state and orientation are dereferenced and must be
        // non-null.
        return (CommonUtils.combineBooleanHash(CommonUtils.combineBooleanHash(((this.state.hashCode() * 31) + this.orientation.hashCode()) * 961, 31, this.enabled), 961, this.singleLine) + (this.textStyle != null ? this.textStyle.hashCode() : 0)) * 31;
    }

    @Override
    public final void update(ModifierNode2 node) {
        LayoutManager layoutManager = (LayoutManager) node;
        // The node must be a LayoutManager, as create produces; any other type throws
        // ClassCastException.
        layoutManager.update(null, null, this.textStyle, this.orientation, null, this.state, this.enabled, this.singleLine);
    }
}
