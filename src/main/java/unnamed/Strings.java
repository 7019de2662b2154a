package unnamed;

/**
 * String helpers.
 */
public final class Strings {
    private Strings() {
    }

    /** prefix followed by value, e.g. ("all", "duplicate element: ") gives "duplicate element: all". */
    public static String prefixed(Object value, String prefix) {
        return prefix + value;
    }
}
