/*
 * Unchecked IllegalStateException carrying the fixed message window_occluded.
 */
package unnamed;

/**
 * 窗口被遮挡时抛出的信号。
 */
public final class WindowOccludedException extends IllegalStateException {
    public WindowOccludedException() {
        super("window_occluded");
    }
}
