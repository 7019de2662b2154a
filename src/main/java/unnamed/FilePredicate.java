package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.function.Predicate;

/**
 * Predicate selected by kind: string checks for kinds 0 to 3, a cleared WeakReference for kind 4,
 * and a finished Future for any other kind. A wrong argument type throws ClassCastException.
 */
public final class FilePredicate implements Predicate {
    public final int kind;

    @Override // java.util.function.Predicate
    public final boolean test(final Object param1) {
        switch (this.kind) {
            case 1:
                final String s = (String) param1;
                return MagnetLinks.isLinkPrefix(MagnetLinks.getSchemeOrHost(s));
            case 0:
                final String param = (String) param1;
                // Kinds 0 and 2 are exact opposites for the same string and the same 8192 limit.
                return MagnetLinks.isValidHttpUrl(param, 8192);
            case 2:
                final String param2 = (String) param1;
                return !MagnetLinks.isValidHttpUrl(param2, 8192);
            case 3:
                final String param3 = (String) param1;
                return MagnetLinks.isValidLink(param3, 8192);
            case 4:
                // true once the referent has been cleared
                return ((WeakReference) param1).get() == null;
        }
        Future p = (Future) param1;
        return p.isDone();
    }

    public FilePredicate(int i) {
        this.kind = i;
    }
}
