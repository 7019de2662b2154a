/*
 * A gp subclass that adds one mutable long timestamp, defaulting to zero.
 */
package unnamed;

public final class TimestampState extends gp {
    public long timestamp;
}
