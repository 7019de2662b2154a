package unnamed;

import android.content.pm.PackageManager;

import io.github.quadarex.taplusbridge.drag.DragActivity;
import io.github.quadarex.taplusbridge.links.LinkChoiceActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;

/**
 * One Function whose behaviour is picked by kind. Each case casts its input to its own type, so a
 * mismatched kind and input throws ClassCastException.
 */
public final class MappingFunction
        implements Function {
    public final int kind;

    public MappingFunction(int i) {
        this.kind = i;
    }

    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((StringKeyPair) obj).key;
            case 1:
                String packageName = (String) obj;
                ExecutorService service = DragActivity.executor;
                // Returns a fresh empty list on every call, so callers never share one.
                return new ArrayList();
            case 2:
                BrowserInfo browser = (BrowserInfo) obj;
                ExecutorService service2 = DragActivity.executor;
                // Produces two lines, "label\npackageName". Case 4 uses the same layout.
                return browser.label + '\n' + browser.packageName;
            case 3:
                return ((ResolvedActivityEntry) obj).label;
            case 4:
                ResolvedActivityEntry activity = (ResolvedActivityEntry) obj;
                ExecutorService service3 = DragActivity.executor;
                return activity.label + '\n' + activity.resolveInfo.activityInfo.packageName;
            case 5:
                return ((AppSignature) obj).packageName;
            case 6:
                String packageName2 = (String) obj;
                return new ArrayList();
            case 7:
                return new RuleStore();
            case 8:
                PackageManager packageManager = (PackageManager) obj;
                return new PackageScanner();
            default:
                String activityName = (String) obj;
                int state = LinkChoiceActivity.state;
                return new ArrayList();
        }
    }
}
