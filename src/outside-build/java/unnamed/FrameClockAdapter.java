/*
 * Exposes a frame clock's scheduleFrameEndCallback as a function reference; getSnapshot builds a
 * new reference on each call, and equality and hashing go through that reference.
 */
package unnamed;

public final class FrameClockAdapter
        implements Callbackable,
        SnapshotSource {
    public final FrameClock frameClock;

    public FrameClockAdapter(FrameClock frameClock) {
        this.frameClock = frameClock;
    }

    @Override
    public FunctionBase getSnapshot() {
        return new FunctionReferenceImpl(1, frameClock, FrameClock.class, "scheduleFrameEndCallback", "scheduleFrameEndCallback(Lkotlin/jvm/functions/Function0;)Landroidx/compose/runtime/CancellationHandle;", 0, 0);
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to objects implementing both interfaces whose snapshots compare equal.
        if ((obj instanceof Callbackable) && (obj instanceof SnapshotSource)) {
            return this.getSnapshot().equals(((SnapshotSource) obj).getSnapshot());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.getSnapshot().hashCode();
    }
}
