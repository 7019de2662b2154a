/*
 * Holds an animated float that starts at zero. D0 starts a job on z0() through e0, and L draws the
 * node's own content first. Only while the float is above zero does L add an overlay through ty.X,
 * using the stored long and the draw size.
 */
package unnamed;

public final class AlphaPainter extends pu0 implements sy {
    public final gw0 state;
    public final long durationMillis;
    public final q8 alpha;
    public nv1 alphaAnimation;

    public boolean pressed;
    public nv1 hoverAnimation;
    public boolean dragging;

    public boolean focused;

    public boolean hovered;
    public AlphaPainter(gw0 rippleState, long durationMillis) {
        super();
        rippleState.getClass();
        this.state = rippleState;
        this.durationMillis = durationMillis;
        this.alpha = zg0.a(0.0f);
    }

    @Override
    public final void D0() {
        l82.I(z0(), null, new e0(this, null, 7), 3);
    }

    @Override
    public final void L(ak0 drawScope) {
        drawScope.a();
        float alphaValue = ((Number) this.alpha.d()).floatValue();
        // At zero the overlay would be fully transparent, so the extra draw is skipped.
        if (alphaValue > 0.0f) {
            ty.X(drawScope, this.durationMillis, 0L, drawScope.e.d(), alphaValue, null, 114);
        }
    }
}
