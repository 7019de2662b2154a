package unnamed;

import java.util.Set;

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

    /** A builder holding the five parts in order, for the caller to append to. */
    public static StringBuilder concat(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    /** The simple name of type followed by open, e.g. "TimedPair[", the start of a record's text. */
    public static void appendClassName(Class<?> type, StringBuilder builder, String open) {
        builder.append(type.getSimpleName()).append(open);
    }

    /** The channels whose text CaptureSession.recordLinks takes links from. */
    public static Set<String> sourceChannels() {
        return Set.of("native", "server", "ocr", "assist", "clipboard", "probe");
    }

    /** The keys of an available action_target answer (TargetQueries). */
    public static Set<String> expectedBundleKeys() {
        return Set.of("configured", "available", "target", "title", "icon");
    }
}
