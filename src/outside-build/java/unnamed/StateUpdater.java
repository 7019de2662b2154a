/*
 * Holds the last applied layout direction, density, text style and font family, with a state
 * object that signals changes. update merges incoming values with the stored ones, compares the
 * result field by field, stores it and sets valueState to TRUE only when something differs.
 * Identical input leaves the fields and the state as they are.
 */
package unnamed;

public final class StateUpdater {
    public Object layoutDirection;
    public Object density;
    public Object textStyle;
    public Object fontFamily;
    public long packedFlags;
    public Object savedValue;
    public Object valueState;

    /** Stores the given values, taking unset ones (by bit mask) from the current state, and flags a change. */
    public static void update(StateUpdater stateUpdater, LayoutDirection layoutDirection, Modifier2 density, Alignment2 fontFamily, int i) {
        // Bits 1, 2 and 8 keep the stored direction, density and font family. For example, i = 3
        // keeps the first two, so only fontFamily can cause a change.
        if ((i & 1) != 0) {
            layoutDirection = (LayoutDirection) stateUpdater.layoutDirection;
        }
        if ((i & 2) != 0) {
            density = (Modifier2) stateUpdater.density;
        }
        // The text style always comes from the stored state; no parameter supplies it.
        StyleSpec textStyle = (StyleSpec) stateUpdater.textStyle;
        if ((i & 8) != 0) {
            fontFamily = (Alignment2) stateUpdater.fontFamily;
        }

        Object obj = stateUpdater.savedValue;
        LayoutDirection currentDirection = (LayoutDirection) stateUpdater.layoutDirection;
        ParcelableMutableState state = (ParcelableMutableState) stateUpdater.valueState;

        // The direction is compared by reference with ==, and the other fields with
        // Equality.areEqual.
        if (layoutDirection == currentDirection
                && Equality.areEqual(density, (Modifier2) stateUpdater.density)
                && Equality.areEqual(textStyle, (StyleSpec) stateUpdater.textStyle)
                && Equality.areEqual(fontFamily, (Alignment2) stateUpdater.fontFamily)) {
            if (!Equality.areEqual(obj, stateUpdater.savedValue)) {
                stateUpdater.savedValue = obj;
                state.setValue(Boolean.TRUE);
            }
            return;
        }
        stateUpdater.layoutDirection = layoutDirection;
        stateUpdater.density = density;
        stateUpdater.textStyle = textStyle;
        stateUpdater.fontFamily = fontFamily;
        state.setValue(Boolean.TRUE);
    }
}
