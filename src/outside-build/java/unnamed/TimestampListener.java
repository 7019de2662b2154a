/*
 * Extends Lifecycle2 with one callback that receives a long timestamp.
 */
package unnamed;

public interface TimestampListener extends Lifecycle2 {
    void onTimestamp(long timestamp);
}
