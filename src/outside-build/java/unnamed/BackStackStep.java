/*
 * Chain operation that pops one saved state when the object in slot 0 has an anchor entry. It
 * restores the popped snapshot as the apply state's current state and then removes that object's
 * anchor.
 */
package unnamed;

import java.util.ArrayList;

public final class BackStackStep extends ChainOp {
    public static final BackStackStep defaultInstance;

    static {
        // Shared instance with opcode 0, one int slot and one object slot; execute reads only
        // object slot 0.
        defaultInstance = new BackStackStep(0, 1, 1);
    }

    public BackStackStep(int opcode, int intCount, int objectCount) {
        super(opcode, intCount, objectCount);
    }

    @Override // unnamed.ChainOp
    public final void execute(Counter counter, DataSink dataSink, Context2 context2, ApplyState applyState, Frame frame) {
        InputTarget parent = (InputTarget) counter.objectAt(0);
        AnchorMap anchors = applyState.anchors;
        // Nothing changes unless an anchor map exists and holds an entry for this parent, so
        // unanchored parents leave the apply state as it was.
        if (anchors != null && ((AnchorEntry) anchors.get(parent)) != null) {
            ArrayList savedStates = applyState.savedStates;
            if (savedStates != null) {
                // Takes the most recent snapshot; on an empty list, remove(-1) throws
                // IndexOutOfBoundsException, and a null snapshot leaves current unchanged.
                StateSnapshot snapshot = (StateSnapshot) savedStates.remove(savedStates.size() - 1);
                if (snapshot != null) {
                    applyState.current = snapshot;
                }
            }
            anchors.remove(parent);
        }
    }
}
