/*
 * Callback interface that receives one boolean outcome through onResult.
 */
package unnamed;

public interface BoolCallback {
    void onResult(boolean result);
}
