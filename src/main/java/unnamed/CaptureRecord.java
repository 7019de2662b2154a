package unnamed;

/** A pick of the source app key the host accepted natively, and when (elapsedRealtime). */
public final class CaptureRecord {
    public final String key;
    public final long timestamp;

    public CaptureRecord(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }
}
