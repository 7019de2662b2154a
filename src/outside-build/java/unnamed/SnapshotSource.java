/*
 * Interface for objects that expose a SnapshotValue through getSnapshot.
 */
package unnamed;

public interface SnapshotSource {
    SnapshotValue getSnapshot();
}
