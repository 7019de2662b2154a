/*
 * Three-parameter suspend lambda that hides and then notifies: it sets visibleState to false and
 * calls the Callable2 held in callbackState when that is not null.
 */
package unnamed;

public final class DismissSuspendAction extends SizedAbstractNode implements ComposeFunction3 {
    public final MutableState visibleState;
    public final MutableState callbackState;

    public DismissSuspendAction(MutableState visibleState, MutableState callbackState, Continuation continuation) {
        super(3, continuation);
        this.visibleState = visibleState;
        this.callbackState = callbackState;
    }

    @Override
    public final Object invoke(Object scope, Object progress, Object completion) {
        ((Number) progress).floatValue();
        // Each invoke builds a fresh instance bound to the completion and runs invokeSuspend at
        // once, returning Unit without suspending.
        DismissSuspendAction action = new DismissSuspendAction(visibleState, callbackState, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure carried in result is rethrown here, so neither state is touched.
        ComponentResolver.rethrowIfFailure(result);
        TimedScale interactiveSpring = SliderUtils.DefaultSpring;
        visibleState.setValue(Boolean.FALSE);
        Callable2 callback = (Callable2) callbackState.getValue();
        if (callback != null) {
            callback.call();
        }
        return Unit.INSTANCE;
    }
}
