/*
 * Modifier node that records whether it is attached: tailed is true between onAttach and onDetach,
 * and the node prints as <tail>.
 */
package unnamed;

public final class TailNode extends ModifierNode2 {
    public boolean tailed;

    @Override // unnamed.ModifierNode2
    public final void onAttach() {
        this.tailed = true;
    }

    @Override // unnamed.ModifierNode2
    public final void onDetach() {
        this.tailed = false;
    }

    public final String toString() {
        return "<tail>";
    }
}
