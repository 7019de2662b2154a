package unnamed;

/**
 * Two presence states, each with a plain and an optional variant.
 */
public enum Presence {
    PRESENT,
    ABSENT,
    PRESENT_OPTIONAL,
    ABSENT_OPTIONAL
}
