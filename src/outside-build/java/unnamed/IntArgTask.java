/*
 * Captures an index, a flag word and a timestamp; when applied to a composer it calls
 * Launcher.launch with them after setting bit 0 of the flags and passing them through
 * Flags.markChanged. Both kind branches make the same call and return Unit.INSTANCE.
 */
package unnamed;

public final class IntArgTask implements BiHandler {
    public final int index;
    public final int kind;
    public final int flags;
    public final long timestamp;

    /**
     * Parameter order is index, flags, kind, timestamp, which differs from the field order.
     */
    public IntArgTask(int index, int flags, int kind, long timestamp) {
        this.kind      = kind;
        this.index     = index;
        this.timestamp = timestamp;
        this.flags     = flags;
    }

    @Override
    public final Object apply(Object composerObj, Object changedObj) {
        switch (kind) {
            case 0:
                ((Integer)changedObj).intValue();
                Launcher.launch(
                    index, timestamp,
                    (Composer)composerObj, Flags.markChanged(flags | 1));
                return Unit.INSTANCE;
            default:
                ((Integer)changedObj).intValue();
                Launcher.launch(
                    index, timestamp,
                    (Composer)composerObj, Flags.markChanged(flags | 1));
                return Unit.INSTANCE;
        }
    }
}
