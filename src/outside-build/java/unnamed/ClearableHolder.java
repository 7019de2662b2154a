/*
 * Base class owning a registry of closeables; closeAll closes everything the registry holds once,
 * then calls the onCleared hook, which subclasses may override.
 */
package unnamed;

import java.util.Iterator;

public abstract class ClearableHolder {
    public final CloseableRegistry closeables = new CloseableRegistry();

    public final void closeAll() {
        CloseableRegistry closeableRegistry = this.closeables;
        // The closed flag is set before anything is closed, so a second call skips the closing but
        // still reaches onCleared.
        if (closeableRegistry != null && !closeableRegistry.closed) {
            closeableRegistry.closed = true;
            synchronized (closeableRegistry.pool) {
                Iterator<AutoCloseable> it = closeableRegistry.entries.values().iterator();
                while (it.hasNext()) {
                    CloseableRegistry.closeQuietly(it.next());
                }
                Iterator<AutoCloseable> it2 = closeableRegistry.keys.iterator();
                while (it2.hasNext()) {
                    CloseableRegistry.closeQuietly(it2.next());
                }
                // Only keys is cleared here; the entries map keeps its already closed values.
                closeableRegistry.keys.clear();
            }
        }
        onCleared();
    }


    public void onCleared() {
    }
}
