/*
 * Immutable holder pairing a LayoutNodeImpl with two flags, expanded and loading, all set at
 * construction.
 */
package unnamed;

public final class FlaggedState {
    public final LayoutNodeImpl state;
    public final boolean expanded;
    public final boolean loading;

    public FlaggedState(LayoutNodeImpl state, boolean expanded, boolean loading) {
        this.state = state;
        this.expanded = expanded;
        this.loading = loading;
    }
}
