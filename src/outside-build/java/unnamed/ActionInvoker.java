/*
 * Adapts a two-argument callback to ActionRunner.runAction, passing the stored flag, callback and
 * index along with the composer; the constructor's third argument is not kept.
 */
package unnamed;

public final class ActionInvoker implements BiHandler {
    public final boolean enabled;
    public final Callable2 callback;
    public final int index;

    public ActionInvoker(boolean z, Callable2 lambda, int i, int i2) {
        this.enabled = z;
        this.callback = lambda;
        this.index = i2;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        ActionRunner.runAction(this.enabled, this.callback, composer, Flags.changedFlags(1), this.index);
        return Unit.INSTANCE;
    }
}
