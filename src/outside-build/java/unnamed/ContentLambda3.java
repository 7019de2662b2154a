/*
 * Two-argument composable callback with a mode set by the constructor used. Mode 0 takes a
 * composer and change flags, and renders the panel content through NodeKeys.render inside a keyed
 * group when the composer reports work to do, otherwise skipping. Mode 1 calls state.render with
 * the host and a freshly computed changed mask.
 */
package unnamed;

public final class ContentLambda3 implements t50 {
    public final int mode;
    public final ViewImpl composer;
    public final ContentPanel state;
    public final PanelHost host;

    public ContentLambda3(final ViewImpl composer, final ContentPanel state, final PanelHost host) {
        this.mode = 0;
        this.composer = composer;
        this.state = state;
        this.host = host;
    }

    /**
     * Selects mode 1.
     */
    public ContentLambda3(final ContentPanel state, final ViewImpl composer, final PanelHost host, final int n) {
        this.mode = 1;
        this.state = state;
        this.composer = composer;
        this.host = host;
    }

    @Override
    public final Object h(final Object o, final Object o2) {
        if (this.mode != 0) {
            final PanelHost host = this.host;
            final ViewImpl composer = this.composer;
            final ContentPanel state = this.state;
            final Integer n = (Integer) o2;
            n.intValue();
            final int changed = wo.a0(1);
            state.render(composer, host, (l60)o, changed);
            return Unit.a;
        }
        final l60 composer2 = (l60)o;
        final int flags = (Integer) o2;
        // Bit 0 of flags is passed through, and a low pair other than 2 marks work needed; for
        // example flags 2 gives false, so Q skips the group.
        if (composer2.N(flags & 1, (flags & 0x3) != 0x2)) {
            composer2.W(866651995);
            NodeKeys.render(this.composer, this.state.content, this.host, composer2, 0);
            composer2.p(false);
        }
        else {
            composer2.Q();
        }
        return Unit.a;
    }
}
