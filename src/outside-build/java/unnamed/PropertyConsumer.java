package unnamed;

import java.util.LinkedHashSet;
import java.util.function.BiConsumer;

/**
 * With kind 0 the target is a ScopeRecognizer. Any other kind expects a LinkedHashSet target and
 * adds links for the key into it, without taking a lock.
 */
public final class PropertyConsumer implements BiConsumer {
    public final int kind;
    public final Object target;

    public PropertyConsumer(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ScopeRecognizer scopeRecognizer = (ScopeRecognizer) this.target;
                String str = (String) obj;
                String str2 = (String) obj2;
                // A non-null value goes to the recognizer. The value "probe" registers the key as
                // a probe instead of recording links.
                if (str2 != null) {
                    scopeRecognizer.getClass();
                    if ("probe".equals(str2)) {
                        scopeRecognizer.addProbe(str);
                        return;
                    } else {
                        scopeRecognizer.recordLinks(str, str2);
                        return;
                    }
                }
                // A null value adds links for the key straight into the recognizer's shared links
                // set, holding the recognizer's lock while doing so.
                synchronized (scopeRecognizer) {
                    ScopeRecognizer.addLinks(scopeRecognizer.links, str);
                }
                return;
            default:
                LinkedHashSet linkedHashSet = (LinkedHashSet) this.target;
                ScopeRecognizer.addLinks(linkedHashSet, (String) obj);
                return;
        }
    }
}
