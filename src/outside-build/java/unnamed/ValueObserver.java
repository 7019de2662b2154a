/*
 * Lifecycle listener that receives a ContentDrawer result; onReady does nothing unless overridden.
 */
package unnamed;

public interface ValueObserver extends Lifecycle2 {

    void onResult(ContentDrawer session);

    default void onReady() {}
}
