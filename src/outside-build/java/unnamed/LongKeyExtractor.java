package unnamed;

import io.github.quadarex.taplusbridge.drag.DragShareProvider;

import java.util.Map;
import java.util.function.ToLongFunction;

public final class LongKeyExtractor implements ToLongFunction {
    public final int selector;

    public LongKeyExtractor(int i) {
        this.selector = i;
    }

    @Override
    public final long applyAsLong(Object obj) {
        // The selector fixes the argument type: 0 and 1 read a StringKeyPair's value, 2 a
        // DragImageEntry, and anything else a Map.Entry holding a DragImageEntry.
        switch (this.selector) {
            case 0:
                return ((StringKeyPair) obj).value.second;
            case 1:
                return ((StringKeyPair) obj).value.first;
            case 2:
                return ((DragImageEntry) obj).sortKey;
            default:
                Map.Entry entry = (Map.Entry) obj;
                int i = DragShareProvider.UNSET_FLAG;
                return ((DragImageEntry) entry.getValue()).sortKey;
        }
    }
}
