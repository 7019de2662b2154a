package unnamed;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * One Function whose behaviour is picked by kind. Each case casts its input to its own type, so a
 * mismatched kind and input throws ClassCastException.
 *
 * Only DragActivity's kinds (1 a new group list, 2 a browser row, 4 a share target row, 5 a content
 * row) are built; the others stay in src/outside-build/java/unnamed/MappingFunction.java.
 */
public final class MappingFunction
        implements Function {
    public final int kind;

    public MappingFunction(int i) {
        this.kind = i;
    }

    public Object apply(Object obj) {
        switch (this.kind) {
            case 1:
                String packageName = (String) obj;
                // Returns a fresh empty list on every call, so callers never share one.
                return new ArrayList();
            case 2:
                BrowserInfo browser = (BrowserInfo) obj;
                // Produces two lines, "label\npackageName". Case 4 uses the same layout.
                return browser.label + '\n' + browser.packageName;
            case 4:
                ResolvedActivityEntry activity = (ResolvedActivityEntry) obj;
                return activity.label + '\n' + activity.resolveInfo.activityInfo.packageName;
            case 5:
                return ((AppSignature) obj).packageName;
        }
        return null;
    }
}
