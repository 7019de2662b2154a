/*
 * Mutable holder pairing a RouteTarget with a long timestamp.
 */
package unnamed;

public final class RouteEntry extends ErrorLogger {
    public RouteTarget target;
    public long timestamp;
}
