/*
 * Renders one line giving how many apps are selected, with the wording picked by mode and the text
 * tagged "source_scope.selection".
 */
package unnamed;

import java.util.ArrayList;

public final class SelectionSummaryContent implements u50 {
    public final ArrayList apps;
    public final int mode;

    @Override
    public final Object f(Object obj, Object obj2, Object obj3) {
        int intValue = (Integer) obj3;
        l60 composer = (l60) obj2;
        ((sk0) obj).getClass();
        // Rendering runs only when composer.N allows it; otherwise composer.Q skips this block.
        if (composer.N(intValue & 1, (intValue & 17) != 16)) {
            String concat;
            // Mode 1 lists the apps that are excluded, any other mode the apps that are included.
            if (this.mode == 1) {
                int size = this.apps.size();
                // The count sits between a fixed prefix and a fixed suffix, so with 3 apps the
                // text holds the digit 3.
                concat = StringConcat.concat("已选 ", size, " 个应用不生效；空黑名单允许所有应用。");
            } else {
                int size2 = this.apps.size();
                concat = StringConcat.concat("已选 ", size2, " 个应用生效；空白名单禁止所有应用。");
            }
            // The text is laid out on nu0.a with the value 8.0f, and 48 and 0 are passed as fixed
            // arguments.
            ke2.p(concat, ns0.I(e2.S(nu0.a, 8.0f, 0.0f, 2), "source_scope.selection"), composer, 48, 0);
        } else {
            composer.Q();
        }
        return z82.a;
    }

    public SelectionSummaryContent(int i, ArrayList arrayList) {
        this.mode = i;
        this.apps = arrayList;
    }
}
