/*
 * Subclass of ew whose S0 runs block through mp.r under state N when source u is set. X0 and Y0
 * launch coroutines on z0() only while r holds and zg0.j gives false for O against ly.a or for P
 * against ly.b.
 */
package unnamed;

public final class ny extends ew {
    public mq N;
    public u50 O;
    public u50 P;

    @Override
    public final Object S0(dw block, dw continuation) {
        b21 source = this.u;
        z82 unit = z82.a;
        // With no source, the block never runs and unit is returned at once.
        if (source != null) {
            mq state = N;
            g0 step = new g0(block, this, source, null, 4);
            state.getClass();
            Object result = mp.r(new d(state, step, null, 12), continuation);
            np suspended = np.COROUTINE_SUSPENDED;
            // Any result other than the suspended marker becomes unit, while the marker itself is
            // passed back so the caller suspends.
            if (result != suspended) {
                result = unit;
            }
            if (result == suspended) {
                return result;
            }
        }
        return unit;
    }

    @Override
    public final void X0(long startPosition) {
        if (r && !zg0.j(O, ly.a)) {
            l82.I(z0(), null, new my(this, startPosition, null), 1);
        }
    }

    @Override
    public final void Y0(mv event) {
        if (r && !zg0.j(P, ly.b)) {
            b21 source = this.u;
            if (source != null) {
                l82.I(z0(), null, new g0(this, event, source, null, 5), 1);
            }
        }
    }

    @Override
    public final boolean d1() {
        return false;
    }

    public ny(p50 state, boolean z, gw0 interactionSource, b21 source) {
        super(state, z, interactionSource, source);
    }
}
