/*
 * Keeps position, limit, pending delta and velocity in w41 holders, and forwards the scrolling
 * calls b, d and e to an fr built around this object. The backward and forward flags are derived
 * states built from sl1 with tags 0 and 1, and a and c only read them.
 */
package unnamed;

public final class ScrollState implements em1 {
    public static final xj1 CONVERTER;
    public final gw0 dragState;
    public float progress;
    public final z41 draggingState = fp.P(Boolean.FALSE);
    public final w41 limitState = new w41(Integer.MAX_VALUE);
    /**
     * scrollFlow and the two derived states are built in field initializers, which run before the
     * constructor body. They therefore capture this while dragState and positionState are still
     * null, and would see null if they read those fields while being built.
     */
    public final fr scrollFlow = new fr(new sy0(7, this));
    public final w41 positionState;
    public final w41 pendingDeltaState = new w41(0);
    public final w41 velocityState = new w41(0);
    public final ds canScrollBackwardState = fp.s(new sl1(this, 0));
    public final ds canScrollForwardState = fp.s(new sl1(this, 1));

    static {
        // Built once, when the class loads, and shared by every instance.
        CONVERTER = new xj1(0, new zj1(10), new yj1(18));
    }

    public ScrollState(int initial) {
        this.dragState = new gw0();
        this.positionState = new w41(initial);
    }

    @Override
    public final boolean a() {
        return (Boolean) this.canScrollForwardState.getValue();
    }

    @Override
    public final boolean b() {
        return this.scrollFlow.b();
    }

    @Override
    public final boolean c() {
        return (Boolean) this.canScrollBackwardState.getValue();
    }

    @Override
    public final Object d(hx0 priority, t50 block, ao continuation) {
        Object result = this.scrollFlow.d(priority, block, continuation);
        // COROUTINE_SUSPENDED is passed through so the caller can suspend; any other result is
        // replaced by z82.a.
        return result == np.COROUTINE_SUSPENDED ? result : z82.a;
    }

    @Override
    public final float e(float delta) {
        return this.scrollFlow.e(delta);
    }
}
