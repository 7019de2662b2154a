/*
 * Restartable composable lambda that renders the click handler with its enabled flag through
 * ActionRunner.render, passing changed flags derived from 1. The constructor's int is not stored.
 */
package unnamed;

public final class RenderBlock implements Function2 {
    public final ClickHandler state;
    public final boolean enabled;

    public RenderBlock(ClickHandler clickHandler, boolean z, int i) {
        this.state = clickHandler;
        this.enabled = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int a0 = MathUtils2.updateChangedFlags(1);
        ActionRunner.render(this.state, this.enabled, (Composer) obj, a0);
        return Unit.INSTANCE;
    }
}
