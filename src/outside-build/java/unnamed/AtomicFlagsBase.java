package unnamed;

/**
 * Base for types that need to read/update a bitmap flags value
 * atomically. Stores an AtomicInteger as the flags holder.
 */
public abstract class AtomicFlagsBase implements Flagged {
    public final FlagWord flags = new FlagWord(0);

    public final boolean hasFlag(int mask) {
        return (flags.get() & mask) != 0;
    }

    /**
     * Retries the compare-and-set until it wins. It writes nothing once any bit of mask is already
     * set, so a multi-bit mask stops at its first set bit.
     */
    public final void setFlag(int mask) {
        FlagWord field;
        int current;
        do {
            field = flags;
            current = field.get();
        } while (((current & mask) == 0) && !field.compareAndSet(current, current | mask));
    }
}
