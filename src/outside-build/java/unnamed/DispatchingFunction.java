/*
 * ContentBuilder whose invoke behaviour is fixed by the constructor used: kind 0 toggles a
 * callback and wraps it in an ActionTask, and kind 1 writes selected and label semantics.
 */
package unnamed;

public final class DispatchingFunction implements ContentBuilder {
    public final int kind;
    public final Object payload;
    public final boolean flag;

    public DispatchingFunction(ToggleCallback callback, boolean flag) {
        this.kind = 0;
        this.payload = callback;
        this.flag = flag;
    }

    public DispatchingFunction(boolean flag, LiquidGlassNavigationItem item) {
        this.kind = 1;
        this.flag = flag;
        this.payload = item;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Object p = this.payload;
        boolean f = this.flag;

        switch (kind) {
            case 0:
                ToggleCallback callback = (ToggleCallback) p;
                ScopeOwner scopeOwner = (ScopeOwner) obj;
                // enabled is set from the flag before the ActionTask is built around the scope
                // owner and callback.
                callback.setEnabled(f);
                return new ActionTask(scopeOwner, callback, 0);

            // Any kind other than 0 marks the receiver selected according to the flag, labels it
            // with the item's label, and returns Unit.
            default:
                SemanticsReceiver receiver = (SemanticsReceiver) obj;
                SemanticsProperties.setSelected(receiver, f);
                SemanticsProperties.setLabel(receiver, ((LiquidGlassNavigationItem) p).label);
                return Unit.INSTANCE;
        }
    }
}
