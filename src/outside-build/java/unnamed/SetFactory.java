/*
 * Returns the set of int arrays produced by PickStateReset.newIntArraySet.
 */
package unnamed;

import java.util.Set;

public abstract class SetFactory {
    public static Set<int[]> createIntArraySet() {
        return PickStateReset.newIntArraySet();
    }
}
