/*
 * Each pass reads the current IME visibility and updates the pending flag, the gate's saved flag
 * and the last-seen visibility. When the IME is hidden, it also cancels the hide callback if the
 * lookup still counts entries for the target. The stored visibility is written last, so each pass
 * compares against the value left by the previous pass.
 */
package unnamed;

/**
 * Coroutine body that reacts to IME visibility changes and updates the
 * pending and saved visibility flags.
 */
public final class ImeVisibilityCollector extends SizedAbstractNode implements BiHandler {
    public final ImeStateHolder imeState;
    public final DualState gateState;
    public final VisibilityLookup lookup;
    public final Modifier2 target;
    public final HideCallback hideCallback;
    public final MutableState imeVisibleState;
    public final MutableState pendingState;

    public ImeVisibilityCollector(ImeStateHolder imeState, DualState gateState, VisibilityLookup lookup, Modifier2 target, HideCallback hideCallback, MutableState imeVisibleState, MutableState pendingState, Continuation continuation) {
        super(2, continuation);
        this.imeState = imeState;
        this.gateState = gateState;
        this.lookup = lookup;
        this.target = target;
        this.hideCallback = hideCallback;
        this.imeVisibleState = imeVisibleState;
        this.pendingState = pendingState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // Each invocation works on a fresh copy built by create and runs it to completion
        // synchronously with Unit.
        ImeVisibilityCollector next = (ImeVisibilityCollector) create((Continuation) obj2, coroutineScope);
        Unit result = Unit.INSTANCE;
        next.invokeSuspend(result);
        return result;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        MutableState imeVisible = this.imeVisibleState;
        MutableState pendingState = this.pendingState;
        return new ImeVisibilityCollector(imeState, gateState, lookup, target, hideCallback, imeVisible, pendingState, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result is rethrown before any state is touched.
        DeepLinkUtils.rethrowIfFailure(obj);

        Boolean imeVisible = (Boolean) imeState.state.getValue();
        boolean visible = imeVisible;
        MutableState pendingState = this.pendingState;
        MutableState imeVisible2 = this.imeVisibleState;
        DualState gateState = this.gateState;

        if (visible) {
            // Example: if the IME was hidden on the last pass and the gate is unresolved, only
            // pending becomes true; a resolved gate or an IME that was already visible sets saved
            // instead.
            if (gateState.isResolved() || ((Boolean) imeVisible2.getValue()).booleanValue()) {
                Boolean reopen = Boolean.TRUE;
                gateState.saved.setValue(reopen);
            } else {
                pendingState.setValue(Boolean.TRUE);
            }
        } else {
            boolean bl = lookup.count(target) > 0;
            if (bl && hideCallback != null) {
                // When hideCallback is non-null it must be a RefreshTrigger, or this cast throws
                // ClassCastException.
                RefreshTrigger trigger = (RefreshTrigger) hideCallback;
                trigger.cancel();
            }
            Boolean closed = Boolean.FALSE;
            pendingState.setValue(closed);
            gateState.saved.setValue(closed);
        }
        imeVisible2.setValue(imeVisible);
        return Unit.INSTANCE;
    }
}
