/*
 * Lifecycle callback interface whose onStart and onStop default to doing nothing, so implementers
 * override only the calls they need.
 */
package unnamed;

public interface Lifecycle2 {
    default void onStop() {
    }

    default void onStart() {
    }
}
