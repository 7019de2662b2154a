/*
 * The composable body of a picker panel. It builds a column with spacing 8 that holds a search
 * field bound to the title state, a list built from the items, selection, limit and callbacks, and
 * a 完成 button that runs an e71 over onDone. Each callback object is kept in a composer slot and
 * rebuilt only when its inputs change or the slot holds the empty marker. The column node is
 * opened before its children are emitted and closed by p(true) at the end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SourceScopePicker implements t50 {
    public final cx0 title;
    public final List items;
    public final ArrayList selected;
    public final int maxCount;
    public final cx0 onPick;
    public final cx0 onClear;
    public final cx0 onDismiss;
    public final nq1 listState;
    public final List extras;
    public final cx0 onDone;
    public SourceScopePicker(cx0 title, List items, ArrayList selected, int maxCount,
                             cx0 onPick, cx0 onClear,
                             cx0 onDismiss, nq1 listState, List extras, cx0 onDone) {

        this.title = title;
        this.items = items;
        this.selected = selected;

        this.maxCount = maxCount;
        this.onPick = onPick;
        this.onClear = onClear;
        this.onDismiss = onDismiss;
        this.listState = listState;
        this.extras = extras;
        this.onDone = onDone;
    }

    @Override
    public final Object h(Object obj, Object changed) {

        l60 composer = (l60) obj;
        int intValue = ((Integer) changed).intValue();

        // N gets bit 0 and whether bits 0 to 1 differ from 2. When it returns false, Q skips the
        // group and nothing below runs.
        if (composer.N(intValue & 1, (intValue & 3) != 2)) {
            qu0 base = ds1.a;
            // The size given to ds1.d is 0.62 times du.a of the um0 read from lm.u; for example,
            // 1000 becomes 620.
            qu0 sizedModifier = ju.T(ds1.d(base, du.a(((um0) composer.j(lm.u)).a()) * 0.62f, 1), ju.y);
            oj columnPolicy = mj.a(new oa(8.0f, true, new ka(0)), w2.q, composer, 6);
            // The compound key, the local map and the materialized modifier are read before the
            // node opens and then written onto it.
            int compoundKey = Long.hashCode(composer.T);
            f61 localMap = composer.l();
            qu0 materialized = l82.M(composer, sizedModifier);
            ql.c.getClass();
            // Start the column node: create it when inserting, otherwise reuse the existing one.
            composer.Z();
            if (composer.S) {
                composer.k();
            } else {
                composer.j0();
            }
            // These u32 writes set the column policy, locals, key and modifier on the node just
            // opened, so they must come after the k or j0 branch.
            u32.j(w2.A, composer, columnPolicy);
            u32.j(w2.z, composer, localMap);
            u32.j(w2.B, composer, Integer.valueOf(compoundKey));
            u32.i(composer);
            u32.j(w2.y, composer, materialized);
            cx0 query = this.title;
            String queryText = (String) query.getValue();
            qu0 searchModifier = ns0.I(base, "source_scope.search");
            // The query callback is rebuilt only when the query state differs or the slot is still
            // the empty marker wl.a.
            boolean queryChanged = composer.f(query);
            Object onQueryChange = composer.K();
            bl1 empty = wl.a;
            if (queryChanged || onQueryChange == empty) {
                onQueryChange = new y7(query, 29);
                composer.g0(onQueryChange);
            }
            ju.e(queryText, (p50) onQueryChange, searchModifier, 0L, null, 0.0f, "搜索应用名或包名", false, null, null, null, true, 0, 0, null, null, null, composer, 1573248, 196608, 4161464);
            // The list modifier adds nk0(1.0f, false) and a test tag before the list is laid out.
            qu0 listModifier = ns0.I(base.c(new nk0(1.0f, false)), "source_scope.picker.list");
            oa spacing = new oa(8.0f, true, new ka(0));
            // The non-short-circuit | makes every input be compared and recorded each pass, even
            // after one has already changed. The limit is passed through e20.x before the
            // comparison.
            boolean anyChanged = composer.h(this.items) | composer.h(this.selected) | composer.d(e20.x(this.maxCount)) | composer.f(this.onPick) | composer.f(this.onClear) | composer.f(this.onDismiss) | composer.h(this.listState) | composer.h(this.extras) | composer.f(this.title);
            Object listContent = composer.K();
            if (anyChanged || listContent == empty) {
                ju1 content = new ju1(this.items, this.selected, this.maxCount, this.onPick, this.onClear, this.onDismiss, this.listState, this.extras, this.title);
                composer.g0(content);
                listContent = content;
            }
            // The cached listContent is cast to p50 and passed as the list's content builder.
            mp.d(24576, 494, spacing, null, null, (p50) listContent, composer, null, listModifier, null, null, false);
            qu0 closeModifier = ns0.I(base, "source_scope.picker.close");
            cx0 doneState = this.onDone;
            boolean doneChanged = composer.f(doneState);
            Object onClose = composer.K();
            // The close callback depends only on onDone, so only a change there rebuilds it.
            if (doneChanged || onClose == empty) {
                onClose = new e71(doneState, 23);
                composer.g0(onClose);
            }
            e2.j("完成", (e50) onClose, closeModifier, false, 0.0f, 0.0f, 0.0f, wf.a(composer), null, null, composer, 390, 3960);
            // Closes the column node opened above, after all its children have been emitted.
            composer.p(true);
        } else {
            composer.Q();
        }

        return z82.a;
    }
}
