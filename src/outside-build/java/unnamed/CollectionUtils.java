/*
 * Copies an ElementSequence into a List in one pass over its iterator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CollectionUtils extends BaseSelectionAction {

    /**
     * Picks the list by size: no elements give EmptyList.INSTANCE, exactly one gives
     * Batcher.listOf(first), and two or more are copied in order into a new ArrayList.
     */
    public static List toList(ElementSequence sequence) {
        Iterator iterator = sequence.iterator();
        List result;
        if (!iterator.hasNext()) {
            result = EmptyList.INSTANCE;
        } else {
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                result = Batcher.listOf(first);
            } else {
                ArrayList destination = new ArrayList();
                destination.add(first);
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    destination.add(item);
                }
                result = destination;
            }
        }
        return result;
    }
}
