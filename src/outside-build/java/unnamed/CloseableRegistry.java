/*
 * Holds an IntMap pool, an insertion-ordered map and an insertion-ordered key set beside a
 * volatile closed flag, and offers a close helper that accepts null.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class CloseableRegistry {
    public final IntMap pool = new IntMap(9);
    public final LinkedHashMap entries = new LinkedHashMap();
    public final LinkedHashSet keys = new LinkedHashSet();
    public volatile boolean closed;


    public static void closeQuietly(AutoCloseable autoCloseable) {
        // A null argument does nothing; any Exception thrown while closing is rethrown wrapped in
        // a RuntimeException.
        if (autoCloseable != null) {
            try {
                CommonUtils.closeResource(autoCloseable);
            } catch (Exception e) {
                throw new RuntimeException(e) ;
            }
        }
    }
}
