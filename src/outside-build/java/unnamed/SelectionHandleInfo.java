/*
 * Immutable description of one selection handle: which handle, its packed position, its anchor and
 * whether it is visible, with value-based equals, hashCode and toString.
 */
package unnamed;

public final class SelectionHandleInfo {
    public final SelectionHandle handle;
    public final long position;
    public final HandleAnchor anchor;
    public final boolean visible;

    public SelectionHandleInfo(SelectionHandle handle, long position, HandleAnchor anchor, boolean visible) {
        this.handle = handle;
        this.position = position;
        this.anchor = anchor;
        this.visible = visible;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SelectionHandleInfo)) {
            return false;
        }
        SelectionHandleInfo that = (SelectionHandleInfo) other;
        // handle and anchor are compared by identity, and the packed position through
        // MathUtils.offsetEquals.
        return this.handle == that.handle &&
                MathUtils.offsetEquals(this.position, that.position) &&
                this.anchor == that.anchor &&
                this.visible == that.visible;
    }

    @Override
    public final int hashCode() {
        // Folds handle, position, anchor and visible into one value with the usual multiply-by-31
        // chain.
        int hash = CommonUtils.hashLong(handle.hashCode() * 31, 31, this.position);
        hash = (this.anchor.hashCode() + hash) * 31;
        return Boolean.hashCode(this.visible) + hash;
    }

    @Override
    public final String toString() {
        // The position is formatted by MathUtils.offsetToString instead of being printed as a raw
        // long.
        String positionText = MathUtils.offsetToString(this.position);
        return "SelectionHandleInfo(handle=" + this.handle + ", position=" + positionText + ", anchor=" + this.anchor + ", visible=" + this.visible + ")";
    }
}
