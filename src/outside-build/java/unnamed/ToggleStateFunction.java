package unnamed;

/**
 * Mode 0 calls cp1.h with 3 and then cp1.i with enabled. Other modes pass r52.On or r52.Off to
 * cp1.k; mode 1 and the default behave identically.
 */
public final class ToggleStateFunction implements ValueFunction {
    public final int mode;
    public final boolean enabled;

    public ToggleStateFunction(int mode, boolean enabled) {
        this.mode = mode;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object arg) {
        boolean enabled = this.enabled;
        SemanticsReceiver wrapper = (SemanticsReceiver)arg;
        switch (mode) {
            case 0:
                // getClass() throws NullPointerException for a null argument before any cp1 call.
                wrapper.getClass();
                cp1.h(wrapper, 3);
                cp1.i(wrapper, enabled);
                return z82.a;
            case 1:
                wrapper.getClass();
                cp1.k(wrapper, enabled ? r52.On : r52.Off);
                return z82.a;
            default:
                wrapper.getClass();
                cp1.k(wrapper, enabled ? r52.On : r52.Off);
                return z82.a;
        }
    }
}
