package unnamed;

/**
 * Kind 11 (ScopeCaptureHook.captureStore): the latest native text pick (first) and image pick
 * (second) of a source app whose link probe the runtime owns, which a scope capture of the same page
 * may reuse. Each slot is cleared 30 s after its pick (DispatchTask2 kind 7) or replaced by the
 * next pick of its kind; guarded by this.
 */
public final class BoundedCache {
    public final int kind;
    public final boolean flag;
    public PendingRequest first;
    public PendingRequest second;

    public BoundedCache(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public synchronized PendingRequest createRequest(boolean image, String source, long elapsed, String identity, Object pick) {
        PendingRequest request = new PendingRequest(source, elapsed, identity, pick);
        if (image) second = request;
        else first = request;
        return request;
    }

    /** The host has handled the pick: it belongs to the recognition generation (-1: none). */
    public synchronized void complete(PendingRequest request, long generation) {
        if (request == first || request == second) request.sequence = generation;
    }

    /**
     * The handled picks of source under identity made between the gesture and the capture, and at
     * most 30 s ago: the text pick with its generation, the image pick with its generation; a slot
     * that does not match gives null and -1.
     */
    public synchronized TimedPair findCapture(String source, String identity, long gestureElapsed, long capturedElapsed, long now) {
        PendingRequest text = matches(first, source, identity, gestureElapsed, capturedElapsed, now) ? first : null;
        PendingRequest image = matches(second, source, identity, gestureElapsed, capturedElapsed, now) ? second : null;
        return new TimedPair(text == null ? -1 : text.sequence, image == null ? -1 : image.sequence,
                text == null ? null : text.payload, image == null ? null : image.payload);
    }

    static boolean matches(PendingRequest request, String source, String identity, long gestureElapsed, long capturedElapsed, long now) {
        return request != null && request.sequence >= 0 && request.tag.equals(source) && request.key.equals(identity)
                && request.timestamp >= gestureElapsed && request.timestamp <= capturedElapsed && now - request.timestamp < 30_000L;
    }
}
