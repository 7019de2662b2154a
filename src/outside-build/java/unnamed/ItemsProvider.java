/*
 * Extends MeasureScope2 with one method that returns a List built from a factory and a key.
 */
package unnamed;

import java.util.List;

public interface ItemsProvider extends MeasureScope2 {
    public abstract List provideItems(Function2 factory, Object key);
}
