/*
 * Exposes one existing iterator as an op1; each iterator() call returns that same instance, so the
 * elements can be walked only once.
 */
package unnamed;

import java.util.Iterator;

public final class IterableWrapper implements op1 {
    public final Iterator iterator;

    @Override
    public final Iterator iterator() {
        return this.iterator;
    }

    public IterableWrapper(final Iterator iterator) {
        this.iterator = iterator;
    }
}
