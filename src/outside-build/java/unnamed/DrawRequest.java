/*
 * Plain data holder: the target, source and five offset and size values are fixed in the
 * constructor. The completion consumer, timing, owner, label, priority and flags are mutable and
 * set elsewhere; priority starts at 1.
 */
package unnamed;

import java.util.function.Consumer;

public final class DrawRequest {

    public final CaptureTarget context;
    public final SessionInfo source;
    public final long startOffset, endOffset, size, stride, capacity;
    public Consumer onComplete;
    public boolean active;
    public long startTime;
    public long endTime;
    public NodeOwner owner;
    public boolean closed;
    public String label;
    public int priority = 1;
    public boolean dirty;

    public DrawRequest(CaptureTarget context, SessionInfo source, long startOffset, long endOffset, long size, long stride, long capacity) {
        this.context = context;
        this.source = source;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.size = size;
        this.stride = stride;
        this.capacity = capacity;
    }
}
