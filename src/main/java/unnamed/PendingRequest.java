/*
 * Carries a request's tag, timestamp, key and payload, all fixed at construction; only sequence
 * can change, and it starts at -1.
 */
package unnamed;

public final class PendingRequest {
    public final String tag;
    public final long timestamp;
    public final String key;
    public final Object payload;
    public long sequence = -1L;

    public PendingRequest(String tag, long timestamp, String key, Object payload) {
        this.tag = tag;
        this.timestamp = timestamp;
        this.key = key;
        this.payload = payload;
    }
}
