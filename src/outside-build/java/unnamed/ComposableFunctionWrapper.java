/*
 * Two-argument callable that emits one of two UI pieces, chosen by a kind set in whichever
 * constructor built it. Kind 0 opens a node with the policy from ng1.a, fills it through
 * ComponentMatcher.buttonBarContent using the holder's current value, and adds the trailing
 * content only when one was given. Kind 1 forwards the page, action, border flag and callback to
 * ComponentMatcher.chipRow. Both paths return z82.a.
 */
package unnamed;

public final class ComposableFunctionWrapper implements t50 {
    /**
     * Kind is 0 for the button-bar constructor and 1 for the page constructor, and h casts scope,
     * content and body to match it.
     */
    public final int kind;
    public final Object scope;
    public final b60 content;
    public final boolean showBorder;
    public final Object body;

    public ComposableFunctionWrapper(PageController page, e50 action, boolean showBorder, p50 callback, int flags) {
        this.kind = 1;
        this.scope = page;
        this.content = action;
        this.showBorder = showBorder;
        this.body = callback;
    }

    public ComposableFunctionWrapper(boolean showBorder, ButtonBarScope barScope, t50 trailing, cx0 holder) {
        this.kind = 0;
        this.showBorder = showBorder;
        this.scope = barScope;
        this.content = trailing;
        this.body = holder;
    }

    @Override
    public final Object h(Object arg0, Object arg1) {
        z82 unit = z82.a;
        b60 content = this.content;
        Object body = this.body;
        Object scope = this.scope;
        switch(this.kind) {
            case 0: {
                ButtonBarScope barScope = (ButtonBarScope)scope;
                t50 trailing = (t50)content;
                sv1 holder = (cx0)body;
                l60 composer = (l60)arg0;
                int changed = (Integer)arg1;
                // arg1 carries bit flags. With changed = 2, (2 & 3) != 2 is false, and with
                // changed = 3 it is true. When N returns false, the whole body is skipped and Q()
                // is called instead.
                if(composer.N(changed & 1, (changed & 3) != 2)) {
                    og1 rowPolicy = ng1.a(e2.d, w2.o, composer, 0);
                    int hash = Long.hashCode(composer.T);
                    f61 locals = composer.l();
                    qu0 modifier = ComponentMatcher.materialize(composer, nu0.a);
                    ql.c.getClass();
                    composer.Z();
                    // Either k() or j0() runs depending on composer.S. Only after that are the row
                    // policy, locals, hash and modifier written through u32, in this order.
                    if(composer.S) {
                        composer.k();
                    }
                    else {
                        composer.j0();
                    }

                    u32.j(w2.A, composer, rowPolicy);
                    u32.j(w2.z, composer, locals);
                    Integer boxedHash = hash;
                    u32.j(w2.B, composer, boxedHash);
                    u32.i(composer);
                    u32.j(w2.y, composer, modifier);
                    composer.W(580632194);
                    // The holder is read at this point, so buttonBarContent receives its current
                    // value on each call.
                    p50 value = (p50)holder.getValue();
                    ComponentMatcher.buttonBarContent(this.showBorder, value, barScope, composer, 0);
                    composer.p(false);
                    // A missing trailing lambda still opens and closes its own group, under a key
                    // different from the non-null branch, so both branches leave the W and p calls
                    // balanced.
                    if(trailing == null) {
                        composer.W(580994149);
                        composer.p(false);
                    }
                    else {
                        composer.W(580994150);
                        uo.e(new la2().c(new nk0(1.0f, false)), trailing, composer);
                        composer.p(false);
                    }
                    // This call pairs with the earlier Z() and closes the node. The p(false) calls
                    // above close only the inner groups.
                    composer.p(true);
                }
                else {
                    composer.Q();
                }
                return unit;
            }
            default: {
                PageController page = (PageController)scope;
                e50 action = (e50)content;
                p50 callback = (p50)body;
                l60 composer = (l60)arg0;
                ((Integer)arg1).getClass();
                int flags = wo.a0(3073);
                ComponentMatcher.chipRow(page, action, this.showBorder, callback, composer, flags);
                return unit;
            }
        }
    }
}
