/*
 * An immutable left, top, right and bottom inset value that converts to and from
 * android.graphics.Insets. The all-zero case shares one instance, EMPTY.
 */
package unnamed;

import android.graphics.Insets;

public final class ImmutableInsets {
    public static final ImmutableInsets EMPTY = new ImmutableInsets(0, 0, 0, 0);
    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    public ImmutableInsets(int i, int i2, int i3, int i4) {
        this.left = i;
        this.top = i2;
        this.right = i3;
        this.bottom = i4;
    }

    /**
     * Takes the larger value on each side, so (1,0,4,2) and (3,0,1,2) give (3,0,4,2).
     */
    public static ImmutableInsets union(ImmutableInsets immutableInsets, ImmutableInsets immutableInsets2) {
        return of(Math.max(immutableInsets.left, immutableInsets2.left), Math.max(immutableInsets.top, immutableInsets2.top), Math.max(immutableInsets.right, immutableInsets2.right), Math.max(immutableInsets.bottom, immutableInsets2.bottom));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes makes equality need the same runtime class, not just a
        // compatible one.
        if (obj == null || ImmutableInsets.class != obj.getClass()) {
            return false;
        }
        ImmutableInsets immutableInsets = (ImmutableInsets) obj;
        return this.bottom == immutableInsets.bottom && this.left == immutableInsets.left && this.right == immutableInsets.right && this.top == immutableInsets.top;
    }

    @Override
    public final int hashCode() {
        // Folds the sides in the order left, top, right, bottom, using the same fields equals
        // compares.
        return (((((this.left * 31) + this.top) * 31) + this.right) * 31) + this.bottom;
    }

    @Override
    public final String toString() {
        return "Insets{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + "}";
    }

    public static ImmutableInsets of(int i, int i2, int i3, int i4) {
        // All-zero sides return the shared EMPTY, so of(0,0,0,0) == EMPTY holds by reference. The
        // public constructor can still create other zero instances.
        if (i == 0 && i2 == 0 && i3 == 0 && i4 == 0) {
            return EMPTY;
        }
        return new ImmutableInsets(i, i2, i3, i4);
    }

    public static ImmutableInsets fromInsets(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public final Insets toInsets() {
        return InsetsCompat.of(this.left, this.top, this.right, this.bottom);
    }
}
