/*
 * A no-argument action that calls onConfirm on its callback when kind is 0 and onCancel for any
 * other kind, returning Unit in both cases.
 */
package unnamed;

public final class CallbackAction implements ComposableFunction {
    public final int kind;
    public final CallbackHandler callback;

    public CallbackAction(CallbackHandler pageCallback, int i) {
        this.kind = i;
        this.callback = pageCallback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.callback.onConfirm();
                return Unit.INSTANCE;
            default:
                this.callback.onCancel();
                return Unit.INSTANCE;
        }
    }
}
