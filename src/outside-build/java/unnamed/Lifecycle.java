/*
 * Declares reset, start and stop for a component that can be restarted.
 */
package unnamed;

public interface Lifecycle {
    void reset();

    void start();

    void stop();
}
