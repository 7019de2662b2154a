/*
 * Immutable value describing a selection anchor by direction, offset and selectable id, with
 * equality, hash and string form built from those three fields.
 */
package unnamed;

public final class AnchorInfo {
    public final ze1 direction;
    public final int offset;
    public final long selectableId;

    public AnchorInfo(final ze1 direction, final int offset, final long selectableId) {
        this.direction = direction;
        this.offset = offset;
        this.selectableId = selectableId;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnchorInfo)) {
            return false;
        }
        final AnchorInfo anchorInfo = (AnchorInfo)obj;
        // direction is compared by reference, the others by value.
        return this.direction == anchorInfo.direction && this.offset == anchorInfo.offset && this.selectableId == anchorInfo.selectableId;
    }

    @Override
    public final int hashCode() {
        // Uses the same three fields that equals compares, so equal anchors produce equal hashes.
        return Long.hashCode(this.selectableId) + CommonUtils.combineIntHash(this.offset, this.direction.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("AnchorInfo(direction=");
        sb.append(this.direction);
        sb.append(", offset=");
        sb.append(this.offset);
        sb.append(", selectableId=");
        sb.append(this.selectableId);
        sb.append(')');
        return sb.toString();
    }
}
