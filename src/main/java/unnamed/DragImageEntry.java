package unnamed;

import java.io.File;

/**
 * One image of the drag share store (prefs "drag_share_images"): the PNG under <cache>/drag, the
 * wall-clock and elapsed times it was stored at, and its order, which grows with each stored image.
 */
public final class DragImageEntry {
    public final File file;
    public final long wallTime;
    public final long elapsedTime;
    public final long sortKey;

    public DragImageEntry(File file, long wallTime, long elapsedTime, long sortKey) {
        this.file = file;
        this.wallTime = wallTime;
        this.elapsedTime = elapsedTime;
        this.sortKey = sortKey;
    }
}
