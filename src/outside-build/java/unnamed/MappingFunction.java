/*
 * One Function whose behaviour is picked by kind, for kinds 0, 3, 6, 7 and 8, with every other
 * kind taking the default. Kinds 0 and 3 return a string field of the input; 6, 8 and the default
 * only cast the input and build a new object, and 7 builds a new RuleStore without reading it.
 */
package unnamed;

import android.content.pm.PackageManager;

import io.github.quadarex.taplusbridge.links.LinkChoiceActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;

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
            case 3:
                return ((ResolvedActivityEntry) obj).label;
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
