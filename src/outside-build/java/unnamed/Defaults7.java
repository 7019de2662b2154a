/*
 * Holds one shared IndexedAction built with the argument 17.
 */
package unnamed;

public final class Defaults7 {
    public static final IndexedAction instance = new IndexedAction(17);
}
