/*
 * Snapshot record holding a payload plus index and count. copyFrom takes all three from another
 * DragSnapshot under the shared SnapshotSupport lock, while copy(newKey) carries only the payload,
 * so the new record starts with index and count at zero.
 */
package unnamed;

/** 保存载荷与两个计数的快照记录。 */
public final class DragSnapshot extends SnapshotRecord {
    public PayloadValue payload;
    public int index;
    public int count;

    public DragSnapshot(long key, PayloadValue payload) {
        super(key);
        this.payload = payload;
    }

    @Override
    public final void copyFrom(SnapshotRecord other) {
        synchronized (SnapshotSupport.lock) {
            this.payload = ((DragSnapshot) other).payload;
            this.index = ((DragSnapshot) other).index;
            this.count = ((DragSnapshot) other).count;
        }
    }

    @Override
    public final SnapshotRecord copy(long newKey) {
        return new DragSnapshot(newKey, this.payload);
    }
}
