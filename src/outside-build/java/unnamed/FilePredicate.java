package unnamed;

import io.github.quadarex.taplusbridge.drag.DragActivity;

import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

// The rest of FilePredicate: the string checks of kinds 0 to 3, for DragActivity. They go back into
// the switch of src/main/java/unnamed/FilePredicate.java with it.
public final class FilePredicate implements Predicate {
    public final boolean test(final Object param1) {
        switch (this.kind) {
            case 1:
                final String s = (String) param1;
                ExecutorService io_EXECUTOR = DragActivity.IO_EXECUTOR;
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
        }
    }
}
