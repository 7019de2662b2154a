/*
 * Sets the enabled flag of the target passed to apply. The flag is true only when the captured
 * enabled field is false and the enabledState callable returns true.
 */
package unnamed;

public final class ToggleEnabledAction extends ArityFunction implements ContentBuilder {
    public final boolean enabled;
    public final Callable2 enabledState;

    public ToggleEnabledAction(Callable2 enabledState, boolean enabled) {
        super(1);
        this.enabled = enabled;
        this.enabledState = enabledState;
    }

    /**
     * Because && stops early, enabledState is not queried when enabled is true.
     */
    @Override // unnamed.ContentBuilder
    public final Object apply(Object obj) {
        ((EnabledTarget) obj).setEnabled(!this.enabled && ((Boolean) this.enabledState.call()).booleanValue());
        return z82.a;
    }
}
