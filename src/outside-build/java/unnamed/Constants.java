package unnamed;

public abstract class Constants {
    /**
     * Single shared instance built with 0. Every reference gets the same object.
     */
    public static final LongObjectMap EMPTY = new LongObjectMap(0);
}
