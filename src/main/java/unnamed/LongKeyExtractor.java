package unnamed;

import io.github.quadarex.taplusbridge.drag.DragShareProvider;

import java.util.Map;
import java.util.function.ToLongFunction;

/**
 * Only the drag share store's selectors (2 and the default) are built; 0 and 1 stay in
 * src/outside-build/java/unnamed/LongKeyExtractor.java.
 */
public final class LongKeyExtractor implements ToLongFunction {
    public final int selector;

    public LongKeyExtractor(int i) {
        this.selector = i;
    }

    @Override
    public final long applyAsLong(Object obj) {
        // The selector fixes the argument type: 2 reads a DragImageEntry, and anything else a
        // Map.Entry holding a DragImageEntry.
        switch (this.selector) {
            case 2:
                return ((DragImageEntry) obj).sortKey;
            default:
                Map.Entry entry = (Map.Entry) obj;
                int i = DragShareProvider.UNSET_FLAG;
                return ((DragImageEntry) entry.getValue()).sortKey;
        }
    }
}
