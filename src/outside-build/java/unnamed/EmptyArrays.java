/*
 * Provides one shared zero-length long array, created after a size-0 LongCollection is
 * constructed.
 */
package unnamed;

public abstract class EmptyArrays {
    public static final long[] EMPTY_LONGS;

    static {
        new LongCollection(0);
        EMPTY_LONGS = new long[0];
    }
}
