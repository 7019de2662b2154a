/*
 * Sets the ticket limits: at most 32 stored live tickets, each live for 30 seconds; live is false
 * when now precedes issue time.
 */
package io.github.quadarex.taplusbridge.bridge;

public final class TicketPolicy {
    public static final int CAPACITY = 32;
    public static final long TTL_MILLIS = 30_000L;

    private TicketPolicy() {
    }

    public static boolean live(long issuedAtMillis, long nowMillis) {
        return nowMillis >= issuedAtMillis && nowMillis - issuedAtMillis < TTL_MILLIS;
    }
}
