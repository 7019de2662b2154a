/*
 * Acts on a DragShareState. Mode 0 returns the current share snapshot; any other mode resets the
 * phase to INITIAL, sets both selections to ShareSelection.EMPTY and returns Unit.
 */
package unnamed;

public final class StateAction implements Callable2 {
    public final int mode;
    public final DragShareState state;

    public StateAction(DragShareState state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object run() {
        int mode = this.mode;
        DragShareState state = this.state;
        switch (mode) {
            case 0:
                return (ShareSnapshot) state.current.getValue();
            default:
                {
                    // Both selections get the same EMPTY instance.
                    state.phase.setValue(SharePhase.INITIAL);
                    SelectionState firstSelection = state.firstSelection;
                    ShareSelection empty = ShareSelection.EMPTY;
                    firstSelection.setValue(empty);
                    state.secondSelection.setValue(empty);
                    return Unit.INSTANCE;
                }
        }
    }
}
