/*
 * Captures a title, subtitle, size, flags, scale, an anchor rectangle, four opaque objects and two
 * lists. Two captures are compared with isEquivalentTo rather than equals.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

public final class SnapshotState {
    public final Object fourth;
    public final List extras;
    public final int flags;
    public final Object first;
    public final int height;
    public final List items;
    public final Rect anchorBounds;
    /**
     * Starts as a separate copy of the same Rect as anchorBounds, so changes to the caller's Rect
     * or to either copy leave the other untouched.
     */
    public final Rect bounds;
    public final String subtitle;
    public final String title;
    public final Object third;
    public final int width;
    public final float scaleX;
    public final float scaleY;
    public final Object second;

    public SnapshotState(String title,
                         String subtitle,
                         int width,
                         int height,
                         int flags,
                         float scaleX,
                         float scaleY,
                         Rect anchorBounds,
                         Object first,
                         Object second,
                         Object third,
                         Object fourth,
                         List items,
                         List extras) {
        this.title = title;
        this.subtitle = subtitle;
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        bounds = new Rect(anchorBounds);
        this.anchorBounds = new Rect(anchorBounds);
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        // Both lists are stored as given, without copying, and isEquivalentTo ignores them.
        this.items = items;
        this.extras = extras;
    }

    /**
     * Returns false for a null other. A null title on this object throws NullPointerException from
     * equals.
     */
    public final boolean isEquivalentTo(SnapshotState other) {
        if (other == null) {
            return false;
        }
        Rect otherAnchor = other.anchorBounds;
        // Float.compare makes NaN match NaN while 0.0f and -0.0f differ. first, second and third
        // must be the same references, while fourth goes through safeEquals. Each side's bounds
        // must also still equal its own anchorBounds.
        return title.equals(other.title)
                && subtitle.equals(other.subtitle)
                && width == other.width
                && height == other.height
                && flags == other.flags
                && Float.compare(scaleX, other.scaleX) == 0
                && Float.compare(scaleY, other.scaleY) == 0
                && anchorBounds.equals(otherAnchor)
                && bounds.equals(anchorBounds)
                && other.bounds.equals(otherAnchor)
                && first == other.first
                && second == other.second
                && third == other.third
                && ActivityServiceAdapter.safeEquals(fourth, other.fourth);
    }
}
