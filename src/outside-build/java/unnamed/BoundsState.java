/*
 * Holds a fixed integer rectangle with its x and y scale; timestamp may be reassigned later, while
 * startTimestamp keeps the construction time; pendingId starts at -1 and ratio at 0.0.
 */
package unnamed;

public final class BoundsState {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public long timestamp;
    public final long startTimestamp;
    public final float scaleX;
    public final float scaleY;
    public long pendingId = -1;
    public double ratio;

    public BoundsState(int left, int top, int right, int bottom, long timestamp, float scaleX, float scaleY) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.timestamp = timestamp;
        this.startTimestamp = timestamp;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
