/*
 * Callback interface with one onDismissed method, extending the Lifecycle2 contract.
 */
package unnamed;

public interface DismissListener extends Lifecycle2 {
    void onDismissed();
}
