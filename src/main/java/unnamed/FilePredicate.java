package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.function.Predicate;

/**
 * Predicate selected by kind: string checks for kinds 0 to 3, a cleared WeakReference for kind 4,
 * and a finished Future for any other kind. A wrong argument type throws ClassCastException. The
 * string checks (for DragActivity) stay in src/outside-build/java/unnamed/FilePredicate.java.
 */
public final class FilePredicate implements Predicate {
    public final int kind;

    @Override // java.util.function.Predicate
    public final boolean test(final Object param1) {
        switch (this.kind) {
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
