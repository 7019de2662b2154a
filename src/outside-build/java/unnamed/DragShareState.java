/*
 * Holds a settable viewModel and four ParcelableMutableState values from createMutableState:
 * shareTargets and selection start from their DEFAULT objects, order and pending from
 * EmptyValue.INSTANCE.
 */
package unnamed;

public final class DragShareState {
    public ManagedTaskBase viewModel;
    public final ParcelableMutableState shareTargets = LensPayloadUtils.createMutableState(ShareTargetsDefault.DEFAULT);
    public final ParcelableMutableState order;
    public final ParcelableMutableState selection;
    public final ParcelableMutableState pending;

    public DragShareState() {
        EmptyValue empty = EmptyValue.INSTANCE;
        order = LensPayloadUtils.createMutableState(empty);
        selection = LensPayloadUtils.createMutableState(SelectionDefault.DEFAULT);
        pending = LensPayloadUtils.createMutableState(empty);
    }
}
