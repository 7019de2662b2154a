/*
 * Renders one app row of a source-scope list through ComponentMatcher.render. The label is the
 * title, and the package name is the second text, with " · 已停用" added when the app is disabled.
 * The row's modifier is keyed by "source_scope.app." plus the package name. The
 * AppScopeToggleLambda passed as the third argument is rebuilt only when the entries, the index,
 * any of the three callbacks or the app differs, or when nothing has been stored yet. Otherwise
 * the stored one is reused.
 */
package unnamed;

import java.util.ArrayList;

    public final class AppScopeItemContent implements u50 {
        public final ItemInfo app;
        public final cx0 onEnable;
        public final cx0 onRemove;
        public final cx0 onToggle;
        public final ArrayList entries;
        public final PageController colors;
        public final int index;

        public AppScopeItemContent(
                ItemInfo app,
                ArrayList entries,
                int index,
                cx0 onToggle,
                cx0 onEnable,
                cx0 onRemove,
                PageController colors) {
            this.app = app;
            this.entries = entries;
            this.index = index;
            this.onToggle = onToggle;
            this.onEnable = onEnable;
            this.onRemove = onRemove;
            this.colors = colors;
        }

        @Override
        public final Object f(Object item, Object p1, Object p2) {
            // p2 carries an int bit set. With bits = 16, N receives 0 and false; with bits = 17,
            // it receives 1 and true.
            int bits = ((Number) p2).intValue();
            if (((Composer) p1).N(bits & 1, (bits & 17) != 16)) {
                String label = app.label;
                boolean enabled = app.enabled;
                String prefix = "";
                if (!enabled) {
                    // Only the secondary text changes for a disabled app; the label stays as it
                    // is.
                    prefix = " · 已停用";
                }
                String stringBuilder = app.packageName + prefix;
                String key = "source_scope.app." + app.packageName;
                qu0 modifier = ns0.I(nu0.a, key);
                Object pointerInputModifierNode = ((Composer) p1).K();
                bl1 empty = wl.a;
                // When the composer slot holds the wl.a marker, u6.p is stored once and then read
                // back on later passes.
                if (pointerInputModifierNode == empty) {
                    pointerInputModifierNode = u6.p;
                    ((Composer) p1).g0(pointerInputModifierNode);
                }
                qu0 modifier2 = uo1.a(modifier, (p50) pointerInputModifierNode);
                // The non-short-circuit | operator makes every comparison call run on each pass,
                // in the same order, even after one has already reported a change.
                boolean changed = (((Composer) p1).h(entries) | ((Composer) p1).d(e20.x(index))) | ((Composer) p1).f(onToggle);
                boolean f = ((Composer) p1).f(onEnable) | ((Composer) p1).f(onRemove) | changed;
                boolean changed2 = ((Composer) p1).h(app) | f;
                Object rememberedValue = ((Composer) p1).K();
                // A new lambda is built and stored when any input changed or the slot still holds
                // the wl.a marker. Otherwise the stored instance is used.
                if ((changed2 || rememberedValue == empty) == true) {
                    rememberedValue = new AppScopeToggleLambda(app, entries, index, onToggle, onEnable, onRemove, 0);

                    ((Composer) p1).g0(rememberedValue);
                }
                Object value = rememberedValue;

                ComponentMatcher.render(
                        label,
                        true,
                        (p50) value,
                        modifier2,
                        stringBuilder,
                        fq.y(
                                1330919772, new AppScopeItemLambda(colors, app, 1), ((Composer) p1)),
                        ((Composer) p1),
                        100663344,
                        32464);
            } else {
                ((Composer) p1).Q();
            }
            // Both branches return Unit.a.
            return Unit.a;
        }
    }
