/*
 * Two-argument callable that renders one of three UI pieces, with the kind fixed by the
 * constructor that built it. The four generic fields hold differently typed values for each kind
 * and are cast back in h. Kind 0 keeps a modifier, state, content and overlay, kind 1 an action,
 * modifier, scheduler and spec, and kind 2 two strings and two actions. Kinds 1 and 2 forward
 * directly to LensPayloadUtils.renderTransitionContent and UiComponents.textWithActions, while
 * kind 0 builds a node itself.
 */
package unnamed;

public final class LambdaWrapper implements t50 {
    public final int kind;
    /**
     * In kind 1 this field holds the action while first holds the modifier, the reverse of the
     * constructor's argument order.
     */
    public final Object second;
    public final Object first;
    public final Object third;
    public final Object fourth;

    public LambdaWrapper(e50 action, qu0 modifier, PrefetchScheduler scheduler, TransitionSpec spec, int flags) {
        this.kind = 1;
        this.second = action;
        this.first = modifier;
        this.third = scheduler;
        this.fourth = spec;
    }

    @Override
    public final Object h(Object arg0, Object arg1) {
        switch (this.kind) {
            case 0: {
                qu0 modifier = (qu0) this.first;
                cx0 state = (cx0) this.second;
                wk content = (wk) this.third;
                OverlayStateHolder overlay = (OverlayStateHolder) this.fourth;
                l60 composer = (l60) arg0;
                int changed = (Integer) arg1;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    Object val = composer.K();
                    bl1 empty = wl.a;
                    // A new ValueUpdater is created and handed to g0 only when K() returns the
                    // wl.a marker. Otherwise, the object K() returned is reused as the callback.
                    if (val == empty) {
                        val = new ValueUpdater(state, 1);
                        composer.g0(val);
                    }
                    qu0 withCallback = zg0.C(modifier, (p50) val);
                    us0 measurePolicy = ae.d(w2.f, true);
                    int hash = Long.hashCode(composer.T);
                    f61 locals = composer.l();
                    qu0 materialized = ComponentMatcher.materialize(composer, withCallback);
                    ql.c.getClass();
                    composer.Z();
                    if (composer.S) {
                        composer.k();
                    } else {
                        composer.j0();
                    }

                    u32.j(w2.A, composer, measurePolicy);
                    u32.j(w2.z, composer, locals);
                    Integer boxedHash = hash;
                    u32.j(w2.B, composer, boxedHash);
                    u32.i(composer);
                    u32.j(w2.y, composer, materialized);
                    // The content is emitted before the overlay, so the overlay's output follows
                    // it inside the same node.
                    content.h(composer, 0);
                    Object val2 = composer.K();
                    // This is the same marker check as above, here caching a SettingsStateAction
                    // bound to the same state.
                    if (val2 == empty) {
                        val2 = new SettingsStateAction(state, 1);
                        composer.g0(val2);
                    }

                    overlay.Content((e50) val2, composer, 6);
                    composer.p(true);
                } else {
                    composer.Q();
                }
                return z82.a;
            }
            case 1: {
                l60 composer = (l60) arg0;
                ((Integer) arg1).getClass();
                LensPayloadUtils.renderTransitionContent((e50) this.second, (qu0) this.first, (PrefetchScheduler) this.third, (TransitionSpec) this.fourth, composer, wo.a0(1));
                return z82.a;
            }
            default: {
                l60 composer = (l60) arg0;
                ((Integer) arg1).getClass();
                UiComponents.textWithActions((String) this.first, (String) this.second, (e50) this.third, (e50) this.fourth, composer, wo.a0(55));
                return z82.a;
            }
        }
    }

    public LambdaWrapper(qu0 modifier, cx0 state, wk content, OverlayStateHolder overlay) {
        this.kind = 0;
        this.first = modifier;
        this.second = state;
        this.third = content;
        this.fourth = overlay;
    }

    public LambdaWrapper(String firstText, String secondText, e50 firstAction, e50 secondAction, int flags) {
        this.kind = 2;
        this.first = firstText;
        this.second = secondText;
        this.third = firstAction;
        this.fourth = secondAction;
    }
}
