/*
 * The three-argument composable body of a section. It fills a box with a uo.a element for the
 * scope, padded 112 on its fourth side and holding a ButtonContent lambda as content. Below that
 * it places a wi.g element aligned with w2.m, which receives the endPadding index, the items and a
 * cached action over the navigator and scope. Callbacks are kept in composer slots and rebuilt
 * when their inputs change, and the box is opened before its children and closed by p(true).
 */
package unnamed;

import java.util.List;

public final class SourceScopeSection implements u50 {

    public final cr scope;
    public final List items;
    public final lp navigator;
    public final nq1 listState;
    public final e50 onSelect;

    public final boolean showDivider;
    public final cx0 titleText;
    public final cx0 subtitleText;
    public final cx0 hintText;
    public final cx0 closeText;
    public final cx0 actionText;
    public final w41 startPadding;
    public final w41 endPadding;
    public SourceScopeSection(cr scope, List items, lp navigator,
                              nq1 listState, e50 onSelect, boolean showDivider, cx0 titleText, cx0 subtitleText, cx0 hintText, cx0 closeText, cx0 actionText, w41 startPadding, w41 endPadding) {

        this.scope = scope;
        this.items = items;
        this.navigator = navigator;
        this.listState = listState;
        this.onSelect = onSelect;
        this.showDivider = showDivider;

        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
        this.closeText = closeText;
        this.actionText = actionText;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
    }

    @Override
    public final Object f(Object obj, Object composerObj, Object changed) {
        l60 composer = (l60) composerObj;
        int intValue = ((Integer) changed).intValue();

        // Uses bits 0 and 4 of changed (mask 17); for example, changed=16 passes false as the
        // second argument. When N returns false, Q skips the whole body.
        if (composer.N(intValue & 1, (intValue & 17) != 16)) {
            g20 fillModifier = ds1.c;
            us0 boxPolicy = ae.d(w2.f, false);
            int compoundKey = Long.hashCode(composer.T);
            f61 localMap = composer.l();
            qu0 materialized = l82.M(composer, fillModifier);
            ql.c.getClass();
            // Start the box node: create it when inserting, otherwise reuse the existing one.
            composer.Z();
            if (composer.S) {
                composer.k();
            } else {
                composer.j0();
            }
            // The node properties are written only after the box node has been created or reused.
            u32.j(w2.A, composer, boxPolicy);
            u32.j(w2.z, composer, localMap);
            u32.j(w2.B, composer, Integer.valueOf(compoundKey));
            u32.i(composer);
            u32.j(w2.y, composer, materialized);
            w2 boxScope = w2.v;
            qu0 paddedModifier = e2.T(fillModifier, 0.0f, 0.0f, 0.0f, 112.0f, 7);
            Object cachedCallback = composer.K();
            bl1 empty = wl.a;
            // The hy callback has no inputs, so it is created once when the slot is empty and
            // reused on every later pass.
            if (cachedCallback == empty) {
                cachedCallback = new hy(16, (byte) 0);
                composer.g0(cachedCallback);
            }
            p50 callback = (p50) cachedCallback;
            // fq.y uses a fixed key to wrap ButtonContent as composable content, built from the
            // list state, callback, divider flag, texts and start padding.
            wk content = fq.y(-1244147136, new ButtonContent(this.listState, this.onSelect, this.showDivider, this.titleText, this.subtitleText, this.hintText, this.closeText, this.actionText, this.startPadding), composer);
            uo.a(this.scope, paddedModifier, null, null, null, null, false, callback, null, null, null, content, composer, 48);
            int selectedIndex = this.endPadding.g();
            lp coroutineScope = this.navigator;
            // The action is rebuilt when the navigator or the scope changes; the | makes both
            // comparisons always run.
            boolean scopeChanged = composer.h(coroutineScope) | composer.f(this.scope);
            Object cachedAction = composer.K();
            if (scopeChanged || cachedAction == empty) {
                cachedAction = new c(21, coroutineScope, this.scope);
                composer.g0(cachedAction);
            }
            gd alignment = w2.m;
            // Aligns the wi.g element with w2.m through the box scope, starting from nu0.a.
            qu0 modifier = boxScope.k(nu0.a, alignment);

            wi.g(selectedIndex, this.items, (p50) cachedAction, modifier, composer, 0);
            composer.p(true);
        } else {
            composer.Q();
        }
        return z82.a;
    }
}
